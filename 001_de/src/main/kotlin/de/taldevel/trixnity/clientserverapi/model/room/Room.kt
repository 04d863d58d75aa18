/*
 * Declares room endpoints as MatrixEndpoint classes: join, leave, invite, joined members, sending
 * message and state events, redaction, reports, typing and read markers. Each class's properties
 * fill the placeholders of its @Resource path by name, and its type arguments give the request and
 * response bodies. The txnId in the send and redact paths is a transaction id chosen by the
 * client, so a retried PUT with the same id refers to the same event. SendMessageEvent,
 * SendStateEvent and RedactEvent all answer with SendEventResponse.
 */
package de.taldevel.trixnity.clientserverapi.model.room

import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Takes a String because the path accepts either a room id or an alias; the answer gives the
 * RoomId that was joined.
 */
@Serializable
@Resource("/_matrix/client/v3/join/{roomIdOrRoomAliasId}")
@HttpMethod(HttpMethodType.POST)
data class JoinRoom(
    @SerialName("roomIdOrRoomAliasId") val roomIdOrRoomAliasId: String,
) : MatrixEndpoint<JoinRoom.Request, JoinRoom.Response> {
    @Serializable
    data class Request(@SerialName("reason") val reason: String? = null)

    @Serializable
    data class Response(@SerialName("room_id") val roomId: RoomId)
}

/**
 * The server answers with no body; only the optional reason is sent.
 */
@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/leave")
@HttpMethod(HttpMethodType.POST)
data class LeaveRoom(
    @SerialName("roomId") val roomId: RoomId,
) : MatrixEndpoint<LeaveRoom.Request, Unit> {
    @Serializable
    data class Request(@SerialName("reason") val reason: String? = null)
}

@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/invite")
@HttpMethod(HttpMethodType.POST)
data class InviteUser(
    @SerialName("roomId") val roomId: RoomId,
) : MatrixEndpoint<InviteUser.Request, Unit> {
    /**
     * user_id names who is invited; reason is optional.
     */
    @Serializable
    data class Request(@SerialName("user_id") val userId: UserId, @SerialName("reason") val reason: String? = null)
}

/** The joined members of a room, keyed by user id. */
@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/joined_members")
@HttpMethod(HttpMethodType.GET)
data class GetJoinedMembers(
    @SerialName("roomId") val roomId: RoomId,
) : MatrixEndpoint<Unit, GetJoinedMembers.Response> {
    /**
     * Keys are user ids, so UserId has to serialize as a JSON object key.
     */
    @Serializable
    data class Response(
        @SerialName("joined") val joined: Map<UserId, RoomMember>,
    ) {
        /**
         * Both fields may be absent for a member and then stay null.
         */
        @Serializable
        data class RoomMember(
            @SerialName("display_name") val displayName: String? = null,
            @SerialName("avatar_url") val avatarUrl: String? = null,
        )
    }
}

/** Sends a message event; the body is the event content. */
@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/send/{type}/{txnId}")
@HttpMethod(HttpMethodType.PUT)
data class SendMessageEvent(
    @SerialName("roomId") val roomId: RoomId,
    @SerialName("type") val type: String,
    @SerialName("txnId") val txnId: String,
) : MatrixEndpoint<JsonObject, SendEventResponse>

/** Sets a state event of the room; the body is the event content. */
@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/state/{type}/{stateKey}")
@HttpMethod(HttpMethodType.PUT)
data class SendStateEvent(
    @SerialName("roomId") val roomId: RoomId,
    @SerialName("type") val type: String,
    @SerialName("stateKey") val stateKey: String,
) : MatrixEndpoint<JsonObject, SendEventResponse>

/**
 * The id the server gave to the new event.
 */
@Serializable
data class SendEventResponse(
    @SerialName("event_id") val eventId: EventId,
)

/** Redacts an event; the redaction is an event of its own. */
@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/redact/{eventId}/{txnId}")
@HttpMethod(HttpMethodType.PUT)
data class RedactEvent(
    @SerialName("roomId") val roomId: RoomId,
    @SerialName("eventId") val eventId: EventId,
    @SerialName("txnId") val txnId: String,
) : MatrixEndpoint<RedactEvent.Request, SendEventResponse> {
    @Serializable
    data class Request(@SerialName("reason") val reason: String? = null)
}

/** Reports an event to the server's administrators. */
@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/report/{eventId}")
@HttpMethod(HttpMethodType.POST)
data class ReportEvent(
    @SerialName("roomId") val roomId: RoomId,
    @SerialName("eventId") val eventId: EventId,
) : MatrixEndpoint<ReportEvent.Request, Unit> {
    @Serializable
    data class Request(@SerialName("reason") val reason: String? = null)
}

/** Tells the room that the user is typing (for [Request.timeout] milliseconds) or stopped. */
@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/typing/{userId}")
@HttpMethod(HttpMethodType.PUT)
data class SetTyping(
    @SerialName("roomId") val roomId: RoomId,
    @SerialName("userId") val userId: UserId,
) : MatrixEndpoint<SetTyping.Request, Unit> {
    /**
     * timeout is optional and null by default, e.g. Request(true, 30000) for thirty seconds of
     * typing.
     */
    @Serializable
    data class Request(@SerialName("typing") val typing: Boolean, @SerialName("timeout") val timeout: Long? = null)
}

/** Sets the user's fully-read marker and read receipt of a room. */
@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/read_markers")
@HttpMethod(HttpMethodType.POST)
data class SetReadMarkers(
    @SerialName("roomId") val roomId: RoomId,
) : MatrixEndpoint<SetReadMarkers.Request, Unit> {
    /**
     * Both markers default to null, so a caller can set one without the other.
     */
    @Serializable
    data class Request(
        @SerialName("m.fully_read") val fullyRead: EventId? = null,
        @SerialName("m.read") val read: EventId? = null,
    )
}
