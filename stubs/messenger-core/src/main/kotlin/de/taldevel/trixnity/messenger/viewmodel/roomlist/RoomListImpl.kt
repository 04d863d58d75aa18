// Messenger core stand-in: the room list of the logged-in account, from the project's Matrix client.
package de.taldevel.trixnity.messenger.viewmodel.roomlist

import androidx.compose.ui.input.key.KeyEvent
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.flattenValues
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.client.store.RoomStateStore
import de.taldevel.trixnity.client.verification
import de.taldevel.trixnity.client.verification.VerificationService.SelfVerificationMethods
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.model.events.m.room.Membership
import de.taldevel.trixnity.core.model.events.m.room.RoomMessageEventContent
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModelImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class RoomListElementViewModelImpl(
    override val roomId: RoomId,
    client: MatrixClient,
    coroutineScope: CoroutineScope,
) : RoomListElementViewModel {
    override val roomName: StateFlow<String> = client.room.getById(roomId).map { it?.name ?: roomId.full }
        .stateIn(coroutineScope, SharingStarted.Eagerly, roomId.full)
    override val lastMessage: StateFlow<String?> = client.room.getTimeline(roomId)
        .map { events -> events.mapNotNull { it.content?.getOrNull() as? RoomMessageEventContent }.lastOrNull()?.body }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)
}

/** The rooms the account is in or invited to, by name. */
class RoomListViewModelImpl(
    private val client: MatrixClient,
    private val coroutineScope: CoroutineScope,
    override val accountViewModel: AccountViewModel,
    private val onRoomSelected: (RoomId, invited: Boolean) -> Unit,
    /** Opens how the account gets verified (how it can be now), null where no account is verified from the list. */
    private val onVerifyAccount: ((SelfVerificationMethods) -> Unit)? = null,
    /** Whether invitations of people who are in none of the account's joined rooms are left out (privacy setting). */
    blockInvites: Flow<Boolean> = flowOf(false),
    /** Whether only the joined rooms are listed (the share's list: an invitation takes no messages). */
    private val joinedOnly: Boolean = false,
    private val onCreateNewChat: () -> Unit,
) : RoomListViewModel {
    private val elementsByRoom = mutableMapOf<RoomId, RoomListElementViewModel>()
    private var invited = emptySet<RoomId>()
    override val showSearch = MutableStateFlow(false)
    override val searchTerm = TextFieldViewModelImpl()
    override val elements: StateFlow<List<RoomListElementViewModel>> =
        combine(client.room.getAll().flattenValues(), searchTerm, blockInvites, client.di.get<RoomStateStore>().getAllFlow()) { rooms, term, block, state ->
            invited = rooms.filter { it.membership == Membership.INVITE }.map { it.roomId }.toSet()
            val fromStrangers = if (block) invitesFromStrangers(rooms, state) else emptySet()
            rooms.filter { it.membership != Membership.LEAVE && (!joinedOnly || it.membership == Membership.JOIN) && it.roomId !in fromStrangers }
                .filter { (it.name ?: it.roomId.full).contains(term.text.trim(), ignoreCase = true) }
                .sortedBy { it.name ?: it.roomId.full }
                .map { elementsByRoom.getOrPut(it.roomId) { RoomListElementViewModelImpl(it.roomId, client, coroutineScope) } }
        }.stateIn(coroutineScope, SharingStarted.Eagerly, emptyList())

    /** The invitations whose sender is a joined member of none of the joined rooms, by the rooms' [state] events. */
    private fun invitesFromStrangers(rooms: Set<Room>, state: Map<String, JsonObject>): Set<RoomId> {
        fun member(key: String) = key.split('|').let { (room, type, user) -> if (type == "m.room.member") RoomId(room) to user else null }
        val joined = rooms.filter { it.membership == Membership.JOIN }.map { it.roomId }.toSet()
        val known = state.filter { (key, event) ->
            member(key)?.first in joined && (event["content"] as? JsonObject)?.get("membership") == JsonPrimitive("join")
        }.keys.mapNotNull { member(it)?.second }.toSet()
        return invited.filter { (state["${it.full}|m.room.member|${client.userId.full}"]?.get("sender") as? JsonPrimitive)?.content !in known }.toSet()
    }

    override val initialSyncFinished: StateFlow<Boolean> = client.initialSyncDone
    override val syncStates: StateFlow<SyncStates> = MutableStateFlow(SyncStates(emptyList(), false))
    /** The account once its first sync tells that it is not verified (by its secret storage or its lack of one). */
    override val unverifiedAccounts: StateFlow<List<UserId>> =
        combine(client.initialSyncDone, client.verification.selfVerificationMethods) { synced, methods ->
            val unverified = methods is SelfVerificationMethods.NoCrossSigningEnabled || methods is SelfVerificationMethods.CrossSigningEnabled
            if (synced && unverified && onVerifyAccount != null) listOf(client.userId) else emptyList()
        }.stateIn(coroutineScope, SharingStarted.Eagerly, emptyList())
    override val closeProfileNeeded = false
    override fun closeProfile() {}
    override fun selectRoom(roomId: RoomId) = onRoomSelected(roomId, roomId in invited)
    override fun createNewChat() = onCreateNewChat()
    override fun verifyAccount(userId: UserId) {
        coroutineScope.launch { onVerifyAccount?.invoke(client.verification.selfVerificationMethods.first()) }
    }
    override fun searchRoomsKeyHandler(event: KeyEvent) = false
    override fun sendLogs() {}
}
