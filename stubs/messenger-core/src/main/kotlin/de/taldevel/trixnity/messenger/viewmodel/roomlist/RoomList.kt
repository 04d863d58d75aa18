// Messenger core stand-in: the viewmodels of the room list, its account header, room search and chat/group
// creation (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.roomlist

import de.taldevel.trixnity.core.model.events.m.room.JoinRulesEventContent
import androidx.compose.ui.input.key.KeyEvent
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.search.user.UserSearchResult
import de.taldevel.trixnity.messenger.util.Search
import de.taldevel.trixnity.messenger.util.UserSearchHandler
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModel
import de.taldevel.trixnity.messenger.viewmodel.search.UserSearchViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The accounts whose sync failed. */
data class SyncStates(val failedFor: List<UserId>, val failedForAll: Boolean) {
    fun joinFailedToString(): String = failedFor.joinToString(", ") { it.full }
}

interface RoomListElementViewModel {
    val roomId: RoomId
    /** The room's name, its id while it has none. */
    val roomName: StateFlow<String>
    /** The body of the room's last message, null while it has none. */
    val lastMessage: StateFlow<String?>
}

interface AccountViewModel {
    /** The account's avatar image, null while it has none. */
    val avatar: StateFlow<ByteArray?>
    fun openUserSettings()
    fun openAppInfo()
}

interface RoomListViewModel {
    val accountViewModel: AccountViewModel
    val elements: StateFlow<List<RoomListElementViewModel>>
    val initialSyncFinished: StateFlow<Boolean>
    val syncStates: StateFlow<SyncStates>
    val unverifiedAccounts: StateFlow<List<UserId>>
    val showSearch: MutableStateFlow<Boolean>
    val searchTerm: TextFieldViewModel
    /** True when the messenger runs with several profiles, so that one can be closed. */
    val closeProfileNeeded: Boolean
    fun closeProfile()
    /** Opens the room's timeline, or asks to accept the invitation first. */
    fun selectRoom(roomId: RoomId)
    /** Opens the creation of a new chat or group. */
    fun createNewChat()
    fun verifyAccount(userId: UserId)
    fun searchRoomsKeyHandler(event: KeyEvent): Boolean
    fun sendLogs()
}

/** Finds the users to invite into a new room. */
interface CreateNewRoomViewModel {
    val searchHandler: UserSearchHandler
}

interface CreateNewChatViewModel {
    val createNewRoomViewModel: CreateNewRoomViewModel
    val isCreating: StateFlow<Boolean>
    val error: StateFlow<String?>
    val errorDetails: StateFlow<String?>
    fun onUserClick(user: Search.SearchUserElement)
    fun createNewGroup()
    fun searchGroup()
    fun errorDismiss()
    fun cancel()
}

/** The chat creation with the provider-based user search. */
interface CreateNewChatNewSearchViewModel : CreateNewChatViewModel {
    val userSearchViewModel: UserSearchViewModel
    fun onUserClick(user: UserSearchResult)
}

interface CreateNewGroupViewModel {
    val createNewRoomViewModel: CreateNewRoomViewModel
    val optionalRoomName: TextFieldViewModel
    val optionalGroupTopic: TextFieldViewModel
    val isCreating: StateFlow<Boolean>
    val error: StateFlow<String?>
    val errorDetails: StateFlow<String?>
    fun onUserClick(user: Search.SearchUserElement)
    fun createNewGroup()
    fun errorDismiss()
    fun back()
}

interface SearchGroupViewModel {
    val searchTerm: TextFieldViewModel
    val foundGroups: StateFlow<List<SearchGroup>>
    val groupSearchInProgress: StateFlow<Boolean>
    val error: StateFlow<String?>
    /** Joins the group, or knocks with [reason] where the group asks for it. */
    fun enterGroup(roomId: RoomId, reason: String? = null)
    fun back()

    interface SearchGroup {
        val roomId: RoomId
        val groupName: String
        val joinRule: JoinRulesEventContent.JoinRule?
        val topic: String?
        val initials: String
        val image: StateFlow<ByteArray?>
    }
}
