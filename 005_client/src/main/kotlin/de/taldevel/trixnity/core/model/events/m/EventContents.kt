package de.taldevel.trixnity.core.model.events.m

import de.taldevel.trixnity.core.model.events.EventContent
import de.taldevel.trixnity.core.model.events.RoomAccountDataEventContent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The m.tag room account data: the user's tags of a room. */
@Serializable
data class TagEventContent(@SerialName("tags") val tags: Map<String, Tag>) : RoomAccountDataEventContent {
    @Serializable
    data class Tag(@SerialName("order") val order: Double? = null)
}

/** The m.presence content: online, offline or unavailable, and a status message. */
@Serializable
data class PresenceEventContent(
    @SerialName("presence") val presence: String,
    @SerialName("status_msg") val statusMessage: String? = null,
    @SerialName("last_active_ago") val lastActiveAgo: Long? = null,
    @SerialName("currently_active") val isCurrentlyActive: Boolean? = null,
) : EventContent
