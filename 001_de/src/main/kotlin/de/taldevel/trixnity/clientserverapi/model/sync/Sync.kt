/*
 * Declares the sync endpoint and the shape of its answer. since and timeout are members of the
 * resource, not a body; the answer's next_batch is what the next call passes as since. Rooms come
 * grouped by membership into join, invite and leave maps keyed by RoomId.
 */
package de.taldevel.trixnity.clientserverapi.model.sync

import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** Long-polling sync; events stay raw JSON here and are read with the event mappings by the handlers. */
@Serializable
@Resource("/_matrix/client/v3/sync")
@HttpMethod(HttpMethodType.GET)
data class Sync(
    @SerialName("since") val since: String? = null,
    @SerialName("timeout") val timeout: Long? = null,
) : MatrixEndpoint<Unit, Sync.Response> {
    /**
     * Only next_batch is required; the other sections are null when missing, and the JSON key
     * rooms lands in the property room.
     */
    @Serializable
    data class Response(
        @SerialName("next_batch") val nextBatch: String,
        @SerialName("rooms") val room: Rooms? = null,
        @SerialName("account_data") val accountData: Events? = null,
        @SerialName("to_device") val toDevice: Events? = null,
    ) {
        /**
         * events defaults to empty, so a section without an events list decodes as an empty one.
         */
        @Serializable
        data class Events(@SerialName("events") val events: List<JsonObject> = emptyList())

        /**
         * Each map is empty when its key is missing; leave reuses the JoinedRoom shape.
         */
        @Serializable
        data class Rooms(
            @SerialName("join") val join: Map<RoomId, JoinedRoom> = emptyMap(),
            @SerialName("invite") val invite: Map<RoomId, InvitedRoom> = emptyMap(),
            @SerialName("leave") val leave: Map<RoomId, JoinedRoom> = emptyMap(),
        ) {
            /**
             * A missing section is null, which differs from an Events with an empty list.
             */
            @Serializable
            data class JoinedRoom(
                @SerialName("state") val state: Events? = null,
                @SerialName("timeline") val timeline: Events? = null,
                @SerialName("account_data") val accountData: Events? = null,
                @SerialName("ephemeral") val ephemeral: Events? = null,
                @SerialName("summary") val summary: RoomSummary? = null,
            )

            /** Who the room's name is made of when it has none (up to five other members) and how many are in it. */
            @Serializable
            data class RoomSummary(
                @SerialName("m.heroes") val heroes: List<UserId>? = null,
                @SerialName("m.joined_member_count") val joinedMemberCount: Long? = null,
                @SerialName("m.invited_member_count") val invitedMemberCount: Long? = null,
            )

            /**
             * Only invite_state is read for an invited room.
             */
            @Serializable
            data class InvitedRoom(@SerialName("invite_state") val inviteState: Events? = null)
        }
    }
}
