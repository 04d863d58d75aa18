/*
 * Sync-driven handlers that keep the local room data. Each EventHandler subscribes its handle to
 * the API's sync under a Priority, which orders the handlers for each answer. RoomListHandler
 * keeps Room entries with membership, display name and member counts, and reads state events from
 * the batch before falling back to the stored state. The state and account-data handlers store raw
 * event JSON under keys beginning "roomId|", the prefix ForgetRoomService deletes by.
 * DirectRoomEventHandler merges direct invites into m.direct and uploads it. Typing and read
 * receipts live only in in-memory StateFlows.
 */
package de.taldevel.trixnity.client.room

import de.taldevel.trixnity.client.EventHandler
import de.taldevel.trixnity.client.MatrixClientConfiguration
import de.taldevel.trixnity.client.UserInfo
import de.taldevel.trixnity.client.store.GlobalAccountDataStore
import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.client.store.roomDisplayName
import de.taldevel.trixnity.client.store.RoomAccountDataStore
import de.taldevel.trixnity.client.store.RoomStateStore
import de.taldevel.trixnity.client.store.RoomStore
import de.taldevel.trixnity.client.store.RoomTimelineStore
import de.taldevel.trixnity.client.store.RoomUserStore
import de.taldevel.trixnity.client.store.ServerDataStore
import de.taldevel.trixnity.client.store.repository.RepositoryTransactionManager
import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import de.taldevel.trixnity.clientserverapi.client.SyncEvents
import de.taldevel.trixnity.clientserverapi.model.user.SetGlobalAccountData
import de.taldevel.trixnity.clientserverapi.model.sync.Sync
import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.model.events.MessageEventContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/**
 * Only string primitives count. A missing key, a number or an object gives null, so such events
 * are treated as lacking that field.
 */
internal fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
/**
 * Adds or overwrites room_id, so a stored event names its room even though the sync answer lists
 * it under the room's key.
 */
internal fun JsonObject.withRoomId(roomId: RoomId) = JsonObject(this + ("room_id" to JsonPrimitive(roomId.full)))
/**
 * The state section comes first, then timeline events carrying a state_key. A lastOrNull search
 * therefore finds the newest value. For example, a name in state and a later rename in the
 * timeline yields the rename.
 */
internal val Sync.Response.Rooms.JoinedRoom.stateEvents
    get() = state?.events.orEmpty() + timeline?.events.orEmpty().filter { it["state_key"] != null }

/** Order in which the handlers see a sync answer. */
internal object Priority {
    /**
     * Lower values come first: the room list, then state, account data, timeline, and the handlers
     * that need the rest done.
     */
    const val ROOM_LIST = 0
    const val STATE = 10
    const val DATA = 20
    const val TIMELINE = 30
    const val AFTER = 40
}

/** Keeps the room list: joined, invited and left rooms. */
class RoomListHandler(
    private val api: MatrixClientServerApiClient,
    private val roomStore: RoomStore,
    private val roomStateStore: RoomStateStore,
    private val globalAccountDataStore: GlobalAccountDataStore,
    private val serverDataStore: ServerDataStore,
    private val forgetRoomService: ForgetRoomService,
    private val roomService: RoomService,
    private val userInfo: UserInfo,
    private val tm: RepositoryTransactionManager,
    private val config: MatrixClientConfiguration,
) : EventHandler {
    override fun startInCoroutineScope(scope: CoroutineScope) = api.sync.subscribe(Priority.ROOM_LIST, ::handle)

    suspend fun handle(syncEvents: SyncEvents) {
        // An answer without a rooms section changes nothing.
        val rooms = syncEvents.syncResponse.room ?: return
        rooms.join.forEach { (roomId, room) ->
            val lastEventId = room.timeline?.events?.lastOrNull()?.str("event_id")?.let { EventId(it) }
            // One encryption state event in any batch marks the room. The copy below ORs with the
            // old flag, so the mark is never cleared.
            val encrypted = room.stateEvents.any { it.str("type") == "m.room.encryption" }
            val summary = room.summary
            roomStore.update(roomId) {
                (it ?: Room(roomId)).let { old ->
                    val heroes = summary?.heroes ?: old.heroes
                    // Summary fields missing from this batch fall back to the stored values, so
                    // counts persist across syncs that omit them.
                    val joined = summary?.joinedMemberCount ?: old.joinedMemberCount
                    val invited = summary?.invitedMemberCount ?: old.invitedMemberCount
                    old.copy(
                        membership = de.taldevel.trixnity.core.model.events.m.room.Membership.JOIN,
                        lastEventId = lastEventId ?: old.lastEventId,
                        encrypted = old.encrypted || encrypted,
                        name = displayName(roomId, room.stateEvents, heroes, joined, invited),
                        heroes = heroes, joinedMemberCount = joined, invitedMemberCount = invited,
                    )
                }
            }
        }
        rooms.invite.forEach { (roomId, room) ->
            // an invitation has no summary: its stripped state names the members (the inviter and the invited)
            val events = room.inviteState?.events.orEmpty()
            val members = events.filter { it.str("type") == "m.room.member" }
                .mapNotNull { e -> e.str("state_key")?.let { it to (e["content"] as? JsonObject)?.str("membership") } }
            // For example, a joined inviter plus this user invited gives count("join") = 1 and
            // count("invite") = 1.
            fun count(membership: String) = members.count { it.second == membership }.toLong()
            // Heroes are joined or invited members other than this user, at most 5. In that
            // example they are just the inviter.
            val heroes = members.filter { it.second == "join" || it.second == "invite" }.map { UserId(it.first) }
                .filter { it != userInfo.userId }.take(5)
            val name = displayName(roomId, events, heroes, count("join"), count("invite"))
            roomStore.update(roomId) {
                (it ?: Room(roomId)).copy(membership = de.taldevel.trixnity.core.model.events.m.room.Membership.INVITE, name = name)
            }
        }
        // With deleteRoomsOnLeave set, every local trace of the room is removed. Otherwise the
        // entry is kept and marked LEAVE.
        rooms.leave.keys.forEach { roomId ->
            if (config.deleteRoomsOnLeave) forgetRoomService(roomId)
            else roomStore.update(roomId) {
                (it ?: Room(roomId)).copy(membership = de.taldevel.trixnity.core.model.events.m.room.Membership.LEAVE)
            }
        }
    }

    /** The room's display name from the state [events] of this sync (else the stored state) and the summary's [heroes] and counts. */
    private suspend fun displayName(roomId: RoomId, events: List<JsonObject>, heroes: List<UserId>, joined: Long, invited: Long): String {
        // Prefers the last matching event of the given list, else the stored state. The default
        // state key is the one room-wide events such as m.room.name use.
        suspend fun content(type: String, stateKey: String = "") =
            (events.lastOrNull { it.str("type") == type && it.str("state_key") == stateKey }
                ?: roomStateStore.get(roomStateStore.key(roomId, type, stateKey)))?.get("content") as? JsonObject
        // Each hero is shown by the displayname of its member event, else by its full user id.
        val names = heroes.filter { it != userInfo.userId }.map { content("m.room.member", it.full)?.str("displayname") ?: it.full }
        return roomDisplayName(content("m.room.name")?.str("name"), content("m.room.canonical_alias")?.str("alias"), names, joined, invited)
    }
}

/** Deletes the local data of a room. */
class ForgetRoomService(
    private val roomStore: RoomStore,
    private val roomStateStore: RoomStateStore,
    private val roomTimelineStore: RoomTimelineStore,
    private val roomAccountDataStore: RoomAccountDataStore,
    private val roomUserStore: RoomUserStore,
) {
    suspend operator fun invoke(roomId: RoomId) {
        // The trailing separator keeps one room id from matching another that merely starts with
        // it, e.g. "!a:x" against "!a:xy|...".
        val prefix = "${roomId.full}|"
        // Returning null from update removes the room's entry.
        roomStore.update(roomId) { null }
        listOf(roomStateStore, roomTimelineStore, roomAccountDataStore).forEach { it.deleteWhere { k -> k.startsWith(prefix) } }
        roomUserStore.deleteWhere { it.startsWith(prefix) }
    }
}

/** Keeps the rooms' current state events. */
class RoomStateEventHandler(
    private val api: MatrixClientServerApiClient,
    private val roomStateStore: RoomStateStore,
    private val tm: RepositoryTransactionManager,
) : EventHandler {
    override fun startInCoroutineScope(scope: CoroutineScope) = api.sync.subscribe(Priority.STATE, ::handle)

    suspend fun handle(syncEvents: SyncEvents) {
        val rooms = syncEvents.syncResponse.room ?: return
        // Joined rooms store their state and timeline state events, and invites store their
        // stripped state. Left rooms are not touched here.
        rooms.join.forEach { (roomId, room) -> room.stateEvents.forEach { save(roomId, it) } }
        rooms.invite.forEach { (roomId, room) -> room.inviteState?.events.orEmpty().forEach { save(roomId, it) } }
    }

    private suspend fun save(roomId: RoomId, event: JsonObject) {
        // Events without a string type or state_key are skipped.
        val type = event.str("type") ?: return
        val stateKey = event.str("state_key") ?: return
        // There is one entry per room, type and state key. Events are saved in list order, so the
        // newest one of a batch wins.
        roomStateStore.update(roomStateStore.key(roomId, type, stateKey)) { event.withRoomId(roomId) }
    }
}

/** Keeps the rooms' account data. */
class RoomAccountDataEventHandler(
    private val api: MatrixClientServerApiClient,
    private val roomAccountDataStore: RoomAccountDataStore,
    private val tm: RepositoryTransactionManager,
) : EventHandler {
    override fun startInCoroutineScope(scope: CoroutineScope) = api.sync.subscribe(Priority.DATA, ::handle)

    suspend fun handle(syncEvents: SyncEvents) {
        syncEvents.syncResponse.room?.join?.forEach { (roomId, room) ->
            room.accountData?.events.orEmpty().forEach { event ->
                val type = event.str("type") ?: return@forEach
                // The key uses the same "roomId|" prefix that ForgetRoomService deletes by. A new
                // event of a type replaces the old one whole.
                roomAccountDataStore.update("${roomId.full}|$type") { event }
            }
        }
    }
}

/** Adds rooms that others invite this user to as direct chats to m.direct. */
class DirectRoomEventHandler(
    private val userInfo: UserInfo,
    private val api: MatrixClientServerApiClient,
    private val globalAccountDataStore: GlobalAccountDataStore,
) : EventHandler {
    override fun startInCoroutineScope(scope: CoroutineScope) = api.sync.subscribe(Priority.AFTER, ::handle)

    suspend fun handle(syncEvents: SyncEvents) {
        syncEvents.syncResponse.room?.invite?.forEach { (roomId, room) ->
            val invite = room.inviteState?.events.orEmpty().firstOrNull {
                // This is this user's own member event in the invite's stripped state; rooms
                // without one are skipped.
                it.str("type") == "m.room.member" && it.str("state_key") == userInfo.userId.full
            } ?: return@forEach
            val isDirect = (invite["content"] as? JsonObject)?.get("is_direct")?.let { (it as? JsonPrimitive)?.booleanOrNull }
            val sender = invite.str("sender")
            // Only invites marked is_direct true with a known sender are recorded.
            if (isDirect != true || sender == null) return@forEach
            val direct = globalAccountDataStore.update("m.direct") { old ->
                val content = (old?.get("content") as? JsonObject) ?: JsonObject(emptyMap())
                // The room is appended to the sender's list, and distinct keeps a repeated invite
                // from adding it twice. For example, ["!r1"] plus !r2 gives ["!r1","!r2"].
                val rooms = (content[sender] as? JsonArray).orEmpty().map { it }.plus(JsonPrimitive(roomId.full)).distinct()
                buildJsonObject {
                    put("type", "m.direct")
                    put("content", JsonObject(content + (sender to JsonArray(rooms))))
                }
            }
            // uploaded, so other devices see it and the next synced m.direct keeps it
            api.baseClient.request(SetGlobalAccountData(userInfo.userId, "m.direct"), direct?.get("content") as JsonObject)
        }
    }
}

/** Notes the successor of a room that was replaced (m.room.tombstone). */
class RoomUpgradeHandler(
    private val api: MatrixClientServerApiClient,
    private val roomStore: RoomStore,
    private val roomStateStore: RoomStateStore,
    private val config: MatrixClientConfiguration,
) : EventHandler {
    override fun startInCoroutineScope(scope: CoroutineScope) = api.sync.subscribe(Priority.AFTER, ::handle)

    suspend fun handle(syncEvents: SyncEvents) {
        syncEvents.syncResponse.room?.join?.forEach { (roomId, room) ->
            val tombstone = room.stateEvents.lastOrNull { it.str("type") == "m.room.tombstone" } ?: return@forEach
            val successor = (tombstone["content"] as? JsonObject)?.str("replacement_room") ?: return@forEach
            // Only rooms already in the store get a successor; a missing entry stays missing.
            roomStore.update(roomId) { it?.copy(successor = RoomId(successor)) }
        }
    }
}

/** Who is typing in which room (m.typing). */
class TypingEventHandlerImpl(private val api: MatrixClientServerApiClient) : EventHandler {
    private val _usersTyping = MutableStateFlow<Map<RoomId, Set<UserId>>>(emptyMap())
    val usersTyping: StateFlow<Map<RoomId, Set<UserId>>> = _usersTyping.asStateFlow()

    override fun startInCoroutineScope(scope: CoroutineScope) = api.sync.subscribe(Priority.AFTER, ::handle)

    suspend fun handle(syncEvents: SyncEvents) {
        syncEvents.syncResponse.room?.join?.forEach { (roomId, room) ->
            val typing = room.ephemeral?.events.orEmpty().lastOrNull { it.str("type") == "m.typing" } ?: return@forEach
            val userIds = (typing["content"] as? JsonObject)?.get("user_ids")?.jsonArray.orEmpty()
                .mapNotNull { (it as? JsonPrimitive)?.content?.let(::UserId) }.toSet()
            // Rooms without an m.typing event in this batch keep their previous set. An empty
            // user_ids list clears the room.
            _usersTyping.value = _usersTyping.value + (roomId to userIds)
        }
    }
}

/** Who has read up to which event in which room (the m.read receipts of m.receipt). */
class ReceiptEventHandler(private val api: MatrixClientServerApiClient) : EventHandler {
    private val _readReceipts = MutableStateFlow<Map<RoomId, Map<UserId, EventId>>>(emptyMap())
    val readReceipts: StateFlow<Map<RoomId, Map<UserId, EventId>>> = _readReceipts.asStateFlow()

    override fun startInCoroutineScope(scope: CoroutineScope) = api.sync.subscribe(Priority.AFTER, ::handle)

    suspend fun handle(syncEvents: SyncEvents) {
        syncEvents.syncResponse.room?.join?.forEach { (roomId, room) ->
            room.ephemeral?.events.orEmpty().filter { it.str("type") == "m.receipt" }.forEach { receipt ->
                (receipt["content"] as? JsonObject).orEmpty().forEach { (eventId, receipts) ->
                    ((receipts as? JsonObject)?.get("m.read") as? JsonObject).orEmpty().keys.forEach { user ->
                        _readReceipts.value += roomId to (_readReceipts.value[roomId].orEmpty() + (UserId(user) to EventId(eventId)))
                    }
                }
            }
        }
    }
}

/** Encryption of outgoing room events: hands on the content as it is when the room is not encrypted, else null. */
interface RoomEventEncryptionService {
    suspend fun encrypt(content: MessageEventContent, roomId: RoomId): Result<MessageEventContent>?
}

class UnencryptedRoomEventEncryptionService(private val roomStore: RoomStore) : RoomEventEncryptionService {
    /**
     * A room that is not in the store counts as unencrypted, so its content is passed on
     * unchanged.
     */
    override suspend fun encrypt(content: MessageEventContent, roomId: RoomId): Result<MessageEventContent>? =
        if (roomStore.get(roomId.full)?.encrypted == true) null else Result.success(content)
}
