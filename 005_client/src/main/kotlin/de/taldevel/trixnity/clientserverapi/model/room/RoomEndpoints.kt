/*
 * Declares room endpoints: creating, joining and upgrading rooms, reading messages, event context,
 * members, state, threads and summaries. It also covers resolving aliases, finding an event by
 * timestamp, directory visibility and the filtered public room directory. Each endpoint is an
 * object, or a data class whose properties fill path placeholders by serial name and otherwise go
 * to the query string. MatrixEndpoint pairs each with its request and response types. Events stay
 * as JsonObject throughout, and GetPublicRoomsResponse and GetRelationsResponse stand as response
 * classes outside any endpoint.
 */
package de.taldevel.trixnity.clientserverapi.model.room

import de.taldevel.trixnity.core.Auth
import de.taldevel.trixnity.core.AuthRequired
import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.core.model.RoomAliasId
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import kotlinx.serialization.json.JsonObject

@Serializable
@Resource("/_matrix/client/v3/createRoom")
@HttpMethod(HttpMethodType.POST)
object CreateRoom : MatrixEndpoint<CreateRoom.Request, CreateRoom.Response> {
    /**
     * Every field defaults to null, so Request() with no arguments is a valid body. invite is a
     * Set, so a user listed twice is sent once.
     */
    @Serializable
    data class Request(
        @SerialName("name") val name: String? = null,
        @SerialName("topic") val topic: String? = null,
        @SerialName("invite") val invite: Set<UserId>? = null,
        @SerialName("preset") val preset: String? = null,
        @SerialName("is_direct") val isDirect: Boolean? = null,
    )

    /**
     * The reply's room_id is decoded into RoomId and is required.
     */
    @Serializable
    data class Response(@SerialName("room_id") val roomId: RoomId)
}

/**
 * Marked as needing no authentication. roomId fills the {roomId} path segment.
 */
@Serializable
@Resource("/_matrix/client/v3/directory/list/room/{roomId}")
@HttpMethod(HttpMethodType.GET)
@Auth(AuthRequired.NO)
data class GetDirectoryVisibility(@SerialName("roomId") val roomId: RoomId) :
    MatrixEndpoint<Unit, GetDirectoryVisibility.Response> {
    /**
     * visibility is a plain String, not an enum, so any value the server sends decodes.
     */
    @Serializable
    data class Response(@SerialName("visibility") val visibility: String)
}

/** A page of the room's events from [from] (null: from the newest back, or the oldest on), in [dir] b (back) or f. */
@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/messages")
@HttpMethod(HttpMethodType.GET)
data class GetEvents(
    @SerialName("roomId") val roomId: RoomId,
    @SerialName("from") val from: String? = null,
    @SerialName("dir") val dir: String,
    @SerialName("limit") val limit: Long? = null,
) : MatrixEndpoint<Unit, GetEvents.Response> {
    /**
     * start is required, while end may be missing and then is null. chunk defaults to an empty
     * list, so a reply without chunk decodes as a page with no events.
     */
    @Serializable
    data class Response(
        @SerialName("start") val start: String,
        @SerialName("end") val end: String? = null,
        @SerialName("chunk") val chunk: List<JsonObject> = emptyList(),
    )
}

/**
 * roomId and eventId fill the two path placeholders. limit goes to the query string and may be
 * null.
 */
@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/context/{eventId}")
@HttpMethod(HttpMethodType.GET)
data class GetEventContext(
    @SerialName("roomId") val roomId: RoomId,
    @SerialName("eventId") val eventId: EventId,
    @SerialName("limit") val limit: Long? = null,
) : MatrixEndpoint<Unit, GetEventContext.Response> {
    /**
     * Every field defaults to null, so a reply that carries only some of them, or none, still
     * decodes.
     */
    @Serializable
    data class Response(
        @SerialName("start") val start: String? = null,
        @SerialName("end") val end: String? = null,
        @SerialName("event") val event: JsonObject? = null,
        @SerialName("events_before") val eventsBefore: List<JsonObject>? = null,
        @SerialName("events_after") val eventsAfter: List<JsonObject>? = null,
        @SerialName("state") val state: List<JsonObject>? = null,
    )
}

/**
 * at and membership are optional query parameters, both null by default.
 */
@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/members")
@HttpMethod(HttpMethodType.GET)
data class GetMembers(
    @SerialName("roomId") val roomId: RoomId,
    @SerialName("at") val at: String? = null,
    @SerialName("membership") val membership: String? = null,
) : MatrixEndpoint<Unit, GetMembers.Response> {
    /**
     * chunk is required, and each member event in it stays a raw JsonObject.
     */
    @Serializable
    data class Response(@SerialName("chunk") val chunk: List<JsonObject>)
}

/** The public room directory, filtered by a search term. */
@Serializable
@Resource("/_matrix/client/v3/publicRooms")
@HttpMethod(HttpMethodType.POST)
object GetPublicRoomsWithFilter : MatrixEndpoint<GetPublicRoomsWithFilter.Request, GetPublicRoomsResponse> {
    /**
     * filter and limit may both be null. Filter's only field also defaults to null, so Request()
     * and Request(Filter()) are both valid bodies.
     */
    @Serializable
    data class Request(@SerialName("filter") val filter: Filter? = null, @SerialName("limit") val limit: Long? = null)

    @Serializable
    data class Filter(@SerialName("generic_search_term") val genericSearchTerm: String? = null)
}

/** A page of the public room directory. */
@Serializable
data class GetPublicRoomsResponse(
    @SerialName("chunk") val chunk: List<JsonObject>,
    @SerialName("next_batch") val nextBatch: String? = null,
    @SerialName("prev_batch") val prevBatch: String? = null,
    @SerialName("total_room_count_estimate") val totalRoomCountEstimate: Long? = null,
)

/** A page of the events that relate to an event. */
@Serializable
data class GetRelationsResponse(
    @SerialName("chunk") val chunk: List<JsonObject>,
    @SerialName("next_batch") val nextBatch: String? = null,
    @SerialName("prev_batch") val prevBatch: String? = null,
)

/**
 * Marked as needing no authentication. roomAliasId fills the {roomAliasId} path segment.
 */
@Serializable
@Resource("/_matrix/client/v3/directory/room/{roomAliasId}")
@HttpMethod(HttpMethodType.GET)
@Auth(AuthRequired.NO)
data class GetRoomAlias(@SerialName("roomAliasId") val roomAliasId: RoomAliasId) :
    MatrixEndpoint<Unit, GetRoomAlias.Response> {
    /**
     * Both room_id and servers are required, so a reply missing either fails to decode.
     */
    @Serializable
    data class Response(@SerialName("room_id") val roomId: RoomId, @SerialName("servers") val servers: List<String>)
}

@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/state/{type}/{stateKey}")
@HttpMethod(HttpMethodType.GET)
data class GetStateEvent(
    @SerialName("roomId") val roomId: RoomId,
    @SerialName("type") val type: String,
    @SerialName("stateKey") val stateKey: String = "",
) : MatrixEndpoint<Unit, GetStateEvent.Response> {
    /** The content of the state event, of the class its type maps to. */
    interface Response
}

/**
 * Authentication is marked optional here. roomIdOrRoomAliasId is a plain String, so a room id or
 * an alias fills the path the same way.
 */
@Serializable
@Resource("/_matrix/client/v1/room_summary/{roomIdOrRoomAliasId}")
@HttpMethod(HttpMethodType.GET)
@Auth(AuthRequired.OPTIONAL)
data class GetSummary(@SerialName("roomIdOrRoomAliasId") val roomIdOrRoomAliasId: String) :
    MatrixEndpoint<Unit, GetSummary.Response> {
    /**
     * room_id, num_joined_members, guest_can_join and world_readable are required. name, topic and
     * membership fall back to null when absent.
     */
    @Serializable
    data class Response(
        @SerialName("room_id") val roomId: RoomId,
        @SerialName("num_joined_members") val joinedMembersCount: Long,
        @SerialName("guest_can_join") val guestCanJoin: Boolean,
        @SerialName("world_readable") val worldReadable: Boolean,
        @SerialName("name") val name: String? = null,
        @SerialName("topic") val topic: String? = null,
        @SerialName("membership") val membership: String? = null,
    )
}

/**
 * Uses a v1 path. from and limit are optional query parameters.
 */
@Serializable
@Resource("/_matrix/client/v1/rooms/{roomId}/threads")
@HttpMethod(HttpMethodType.GET)
data class GetThreads(
    @SerialName("roomId") val roomId: RoomId,
    @SerialName("from") val from: String? = null,
    @SerialName("limit") val limit: Long? = null,
) : MatrixEndpoint<Unit, GetThreads.Response> {
    /**
     * chunk is required, and nextBatch is null when the reply has no next_batch.
     */
    @Serializable
    data class Response(@SerialName("chunk") val chunk: List<JsonObject>, @SerialName("next_batch") val nextBatch: String? = null)
}

/** Joins by id or alias, over the servers named in [via]. */
@Serializable
@Resource("/_matrix/client/v3/join/{roomIdOrRoomAliasId}")
@HttpMethod(HttpMethodType.POST)
data class JoinRoomVia(
    @SerialName("roomIdOrRoomAliasId") val roomIdOrRoomAliasId: String,
    @SerialName("via") val via: Set<String>? = null,
) : MatrixEndpoint<JoinRoom.Request, JoinRoomVia.Response> {
    /**
     * The request type is JoinRoom.Request, but the reply is this endpoint's own Response type
     * carrying only the joined room's RoomId. via is a Set, so a server named twice is sent once.
     */
    @Serializable
    data class Response(@SerialName("room_id") val roomId: RoomId)
}

/**
 * timestamp is sent under the ts key and dir under dir. Both are required query parameters, while
 * roomId fills the path.
 */
@Serializable
@Resource("/_matrix/client/v1/rooms/{roomId}/timestamp_to_event")
@HttpMethod(HttpMethodType.GET)
data class TimestampToEvent(
    @SerialName("roomId") val roomId: RoomId,
    @SerialName("ts") val timestamp: Long,
    @SerialName("dir") val dir: String,
) : MatrixEndpoint<Unit, TimestampToEvent.Response> {
    /**
     * eventId and originTimestamp are both required, so a reply missing either fails to decode.
     */
    @Serializable
    data class Response(@SerialName("event_id") val eventId: EventId, @SerialName("origin_server_ts") val originTimestamp: Long)
}

@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/upgrade")
@HttpMethod(HttpMethodType.POST)
data class UpgradeRoom(@SerialName("roomId") val roomId: RoomId) : MatrixEndpoint<UpgradeRoom.Request, UpgradeRoom.Response> {
    /**
     * newVersion is required and is the only field of the body.
     */
    @Serializable
    data class Request(@SerialName("new_version") val newVersion: String)

    /**
     * createUpgradeRoomResponseMapper decodes this class for JSON endpoints when no serializer is
     * given. replacementRoom is required.
     */
    @Serializable
    data class Response(@SerialName("replacement_room") val replacementRoom: RoomId)
}
