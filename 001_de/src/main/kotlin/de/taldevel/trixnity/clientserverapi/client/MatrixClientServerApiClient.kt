/*
 * Groups the client-server endpoints into per-area clients that all send through one shared
 * MatrixApiClient, each call returning a Result. Most methods build an endpoint object and request
 * body and map the decoded answer to the value callers need. Endpoints with empty answers pass a
 * decoder that ignores the body. SyncApiClient also hands each sync answer to its subscribers in
 * priority order, and RoomApiClient runs its onForgotten hook after a successful forget.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.devices.Device
import de.taldevel.trixnity.clientserverapi.model.devices.GetDevices
import de.taldevel.trixnity.clientserverapi.model.media.DownloadMedia
import de.taldevel.trixnity.clientserverapi.model.media.UploadMedia
import de.taldevel.trixnity.clientserverapi.model.room.CreateRoom
import de.taldevel.trixnity.clientserverapi.model.room.ForgetRoom
import de.taldevel.trixnity.clientserverapi.model.room.GetEvents
import de.taldevel.trixnity.clientserverapi.model.room.GetJoinedMembers
import de.taldevel.trixnity.clientserverapi.model.room.GetPublicRoomsResponse
import de.taldevel.trixnity.clientserverapi.model.room.GetPublicRoomsWithFilter
import de.taldevel.trixnity.clientserverapi.model.room.InviteUser
import de.taldevel.trixnity.clientserverapi.model.room.JoinRoom
import de.taldevel.trixnity.clientserverapi.model.room.LeaveRoom
import de.taldevel.trixnity.clientserverapi.model.room.SendEventResponse
import de.taldevel.trixnity.clientserverapi.model.room.SendMessageEvent
import de.taldevel.trixnity.clientserverapi.model.room.SendStateEvent
import de.taldevel.trixnity.clientserverapi.model.room.RedactEvent
import de.taldevel.trixnity.clientserverapi.model.room.ReportEvent
import de.taldevel.trixnity.clientserverapi.model.room.SetReadMarkers
import de.taldevel.trixnity.clientserverapi.model.room.SetTyping
import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.clientserverapi.model.sync.Sync
import de.taldevel.trixnity.clientserverapi.model.user.GetProfile
import de.taldevel.trixnity.clientserverapi.model.user.GetProfileField
import de.taldevel.trixnity.clientserverapi.model.user.Profile
import de.taldevel.trixnity.clientserverapi.model.user.ProfileField
import de.taldevel.trixnity.clientserverapi.model.user.SearchUsers
import de.taldevel.trixnity.clientserverapi.model.user.SendToDevice
import de.taldevel.trixnity.clientserverapi.model.user.SetProfileField
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import io.ktor.client.plugins.timeout
import io.ktor.client.statement.readRawBytes
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonObject

/** The client-server API, grouped as the callers use it: api.authentication, api.room, api.user, api.sync, api.media, api.device. */
class MatrixClientServerApiClient(val baseClient: MatrixApiClient) : AutoCloseable {
    /**
     * All six groups wrap the same baseClient, so they share its connection and settings.
     */
    val authentication: AuthenticationApiClient = AuthenticationApiClientImpl(baseClient)
    val room = RoomApiClient(baseClient)
    val user = UserApiClient(baseClient)
    val sync = SyncApiClient(baseClient)
    val media = MediaApiClient(baseClient)
    val device = DeviceApiClient(baseClient)

    /**
     * Closes the one baseClient every group sends through.
     */
    override fun close() = baseClient.close()
}

class RoomApiClient(private val baseClient: MatrixApiClient) {
    /** Drops a forgotten room's local data: the server leaves a forgotten room out of later syncs, even its leave. */
    var onForgotten: suspend (RoomId) -> Unit = {}

    suspend fun getJoinedMembers(roomId: RoomId): Result<GetJoinedMembers.Response> =
        baseClient.request(GetJoinedMembers(roomId))

    /** Creates a room with the user as its admin and invites [invite]; private, or a direct chat with [isDirect]. */
    suspend fun createRoom(name: String?, topic: String?, invite: Set<UserId>, isDirect: Boolean): Result<RoomId> =
        baseClient.request(CreateRoom, CreateRoom.Request(name, topic, invite.ifEmpty { null },
            if (isDirect) "trusted_private_chat" else "private_chat", isDirect.takeIf { it })).map { it.roomId }

    /**
     * A null searchTerm still sends a filter, just with no term in it.
     */
    suspend fun getPublicRooms(searchTerm: String?): Result<GetPublicRoomsResponse> =
        baseClient.request(GetPublicRoomsWithFilter, GetPublicRoomsWithFilter.Request(GetPublicRoomsWithFilter.Filter(searchTerm)))

    /**
     * The room id goes into the path as its full string. The result is the room id the server
     * answers with.
     */
    suspend fun joinRoom(roomId: RoomId, reason: String? = null): Result<RoomId> =
        baseClient.request(JoinRoom(roomId.full), JoinRoom.Request(reason)).map { it.roomId }

    suspend fun leaveRoom(roomId: RoomId, reason: String? = null): Result<Unit> = LeaveRoom(roomId).let {
        baseClient.request(it, LeaveRoom.Request(reason), baseClient.decodeUnitResponse(it, null, returnUnit))
    }

    suspend fun forgetRoom(roomId: RoomId): Result<Unit> = ForgetRoom(roomId).let {
        // onForgotten runs only after a successful forget, so a failed request keeps the local
        // data. An exception from onForgotten leaves forgetRoom rather than becoming a failed
        // Result.
        baseClient.request(it, baseClient.decodeUnitResponse(it, null, returnUnit)).also { if (it.isSuccess) onForgotten(roomId) }
    }

    suspend fun inviteUser(roomId: RoomId, userId: UserId, reason: String? = null): Result<Unit> = InviteUser(roomId).let {
        baseClient.request(it, InviteUser.Request(userId, reason), baseClient.decodeUnitResponse(it, null, returnUnit))
    }

    suspend fun sendStateEvent(roomId: RoomId, type: String, content: JsonObject, stateKey: String = ""): Result<SendEventResponse> =
        baseClient.request(SendStateEvent(roomId, type, stateKey), content)

    /**
     * The caller's txnId becomes part of the endpoint, so a retry can reuse it. The decoded
     * SendEventResponse passes through the handler before it is returned.
     */
    suspend fun sendMessageEvent(roomId: RoomId, type: String, content: JsonObject, txnId: String): Result<SendEventResponse> =
        SendMessageEvent(roomId, type, txnId).let { endpoint ->
            val handler = SendMessageEventResponsePassThrough()
            baseClient.request(endpoint, content, SendMessageEventResponseMapper({ handler(it as SendEventResponse) }, null, baseClient, endpoint))
        }

    /** A page of the room's events: [dir] b goes back in time from [from], null: from the newest. */
    suspend fun getEvents(roomId: RoomId, from: String?, dir: String, limit: Long? = null): Result<GetEvents.Response> =
        baseClient.request(GetEvents(roomId, from, dir, limit))

    /**
     * The result is the id of the redaction event, not of the redacted one.
     */
    suspend fun redactEvent(roomId: RoomId, eventId: EventId, reason: String? = null, txnId: String): Result<EventId> =
        baseClient.request(RedactEvent(roomId, eventId, txnId), RedactEvent.Request(reason)).map { it.eventId }

    /**
     * The empty decoder discards the answer's body, so only whether the request succeeded counts;
     * the same holds for setTyping and setReadMarkers.
     */
    suspend fun reportEvent(roomId: RoomId, eventId: EventId, reason: String? = null): Result<Unit> =
        baseClient.request(ReportEvent(roomId, eventId), ReportEvent.Request(reason), responseDecoder = {})

    suspend fun setTyping(roomId: RoomId, userId: UserId, typing: Boolean, timeout: Long? = null): Result<Unit> =
        baseClient.request(SetTyping(roomId, userId), SetTyping.Request(typing, timeout), responseDecoder = {})

    suspend fun setReadMarkers(roomId: RoomId, fullyRead: EventId? = null, read: EventId? = null): Result<Unit> =
        baseClient.request(SetReadMarkers(roomId), SetReadMarkers.Request(fullyRead, read), responseDecoder = {})
}

class UserApiClient(private val baseClient: MatrixApiClient) {
    /**
     * A profile without the requested field becomes a failed Result holding
     * NoSuchElementException, not a null value.
     */
    suspend fun <T : ProfileField> getProfileField(userId: UserId, key: ProfileField.Key<T>): Result<T> =
        baseClient.request(GetProfileField(userId, key.name)).mapCatching {
            it[key] ?: throw NoSuchElementException("no ${key.name} in the profile of $userId")
        }

    /** The homeserver's user directory: the users whose id or name matches [searchTerm]. */
    suspend fun searchUsers(searchTerm: String, limit: Long? = null): Result<SearchUsers.Response> =
        baseClient.request(SearchUsers, SearchUsers.Request(searchTerm, limit))

    suspend fun getProfile(userId: UserId): Result<Profile> = baseClient.request(GetProfile(userId))

    /**
     * The body is a profile holding only this field, sent to the path named by the field's key.
     */
    suspend fun setProfileField(userId: UserId, field: ProfileField): Result<Unit> =
        baseClient.request(SetProfileField(userId, field.key.name), Profile() + field)

    /** Sends [type] events to devices: user id -> device id ("*": all the user's devices) -> content. */
    suspend fun sendToDevice(type: String, messages: Map<String, Map<String, JsonObject>>,
                             txnId: String = java.util.UUID.randomUUID().toString()): Result<Unit> =
        baseClient.request(SendToDevice(type, txnId), SendToDevice.Request(messages), responseDecoder = {})
}

class MediaApiClient(private val baseClient: MatrixApiClient) {
    /** Uploads [content]; the result is its mxc:// content URI. */
    suspend fun upload(content: ByteArray, contentType: ContentType, fileName: String? = null): Result<String> =
        baseClient.request(UploadMedia(fileName), content, requestBuilder = { contentType(contentType) }).map { it.contentUri }

    /**
     * Reads the raw bytes of the answer, with no JSON decoding.
     */
    suspend fun download(serverName: String, mediaId: String): Result<ByteArray> =
        baseClient.request(DownloadMedia(serverName, mediaId), { it.readRawBytes() })
}

class DeviceApiClient(private val baseClient: MatrixApiClient) {
    /** The user's devices. */
    suspend fun getDevices(): Result<List<Device>> = baseClient.request(GetDevices).map { it.devices }
}

class SyncApiClient(private val baseClient: MatrixApiClient) {
    /**
     * A copy-on-write list lets subscribe run while process iterates over the subscribers.
     */
    private val subscribers = java.util.concurrent.CopyOnWriteArrayList<Pair<Int, suspend (SyncEvents) -> Unit>>()

    /** [subscriber] gets every sync answer; lower [priority] first. */
    fun subscribe(priority: Int, subscriber: suspend (SyncEvents) -> Unit) {
        // Nothing checks for duplicates; a subscriber added twice is called twice per sync answer.
        subscribers.add(priority to subscriber)
    }

    /** Hands one sync answer to the subscribers. */
    suspend fun process(syncEvents: SyncEvents) {
        // sortedBy is stable, so subscribers with equal priority run in the order they subscribed.
        // For example, priorities 30 then 10 run the 10 first. Each subscriber is awaited in turn,
        // and an exception skips the rest.
        subscribers.sortedBy { it.first }.forEach { it.second(syncEvents) }
    }

    suspend fun sync(since: String?, timeout: Long): Result<Sync.Response> =
        baseClient.request(Sync(since, timeout)) {
            // The request timeout adds 30 s to the long-poll timeout, so the server's held-open
            // answer arrives before the client gives up. A timeout of 30,000 ms allows 60,000 ms.
            timeout { requestTimeoutMillis = timeout + 30_000 }
        }
}
