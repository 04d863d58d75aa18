package de.taldevel.trixnity.core.model.events.m

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A user's presence state, as m.presence carries it. */
@Serializable
enum class Presence {
    @SerialName("online") ONLINE,
    @SerialName("offline") OFFLINE,
    @SerialName("unavailable") UNAVAILABLE,
}
