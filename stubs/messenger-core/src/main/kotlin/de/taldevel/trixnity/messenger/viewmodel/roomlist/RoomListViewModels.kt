// Messenger core stand-in: creating a chat or a group, finding a public group and joining a room, through the
// project's Matrix client (user directory, createRoom with a direct chat recorded in m.direct, public room directory, join).
package de.taldevel.trixnity.messenger.viewmodel.roomlist

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.store.GlobalAccountDataStore
import de.taldevel.trixnity.clientserverapi.model.user.SetGlobalAccountData
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.model.events.m.room.JoinRulesEventContent
import de.taldevel.trixnity.messenger.util.Search
import de.taldevel.trixnity.messenger.util.UserSearchHandler
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.JoinRoomActionViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.JoinRoomActionViewModel.JoinRoomAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

private fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

internal fun initials(name: String): String = name.trimStart('@', '#', '!').take(1).uppercase()

/** Searches the homeserver's user directory for the term and keeps the users picked from the results. */
@OptIn(FlowPreview::class)
class UserSearchHandlerImpl(client: MatrixClient, coroutineScope: CoroutineScope) : UserSearchHandler {
    override val searchTerm = TextFieldViewModelImpl()
    override val isSearching = MutableStateFlow(false)
    override val selectedUsers = MutableStateFlow<List<Search.SearchUserElement>>(emptyList())
    override val foundUsers: StateFlow<List<Search.SearchUserElement>> = searchTerm.map { it.text.trim() }
        .distinctUntilChanged().onEach { isSearching.value = it.isNotEmpty() }.debounce(300).map { term ->
            if (term.isEmpty()) return@map emptyList()
            client.api.user.searchUsers(term).getOrNull()?.results.orEmpty().mapNotNull { result ->
                val userId = UserId(result.str("user_id") ?: return@mapNotNull null)
                val name = result.str("display_name") ?: userId.full
                Search.SearchUserElement(userId, name, initials(name), null)
            }.also { isSearching.value = false }
        }.stateIn(coroutineScope, SharingStarted.Eagerly, emptyList())

    fun selectUser(user: Search.SearchUserElement) = selectedUsers.update { if (user in it) it else it + user }
    override fun unselectUser(user: Search.SearchUserElement) = selectedUsers.update { it - user }
}

class CreateNewRoomViewModelImpl(client: MatrixClient, coroutineScope: CoroutineScope) : CreateNewRoomViewModel {
    override val searchHandler = UserSearchHandlerImpl(client, coroutineScope)
}

/** A room being created; [onCreated] opens it. */
abstract class RoomCreation(
    private val client: MatrixClient,
    private val coroutineScope: CoroutineScope,
    private val onCreated: (RoomId) -> Unit,
) {
    val createNewRoomViewModel = CreateNewRoomViewModelImpl(client, coroutineScope)
    val isCreating = MutableStateFlow(false)
    val error = MutableStateFlow<String?>(null)
    val errorDetails = MutableStateFlow<String?>(null)

    protected fun create(name: String?, topic: String?, invite: Set<UserId>, isDirect: Boolean) {
        if (isCreating.value) return
        isCreating.value = true
        coroutineScope.launch {
            client.api.room.createRoom(name, topic, invite, isDirect)
                .onSuccess { if (isDirect) addDirect(it, invite) }
                .onSuccess(onCreated)
                .onFailure { error.value = "The room could not be created."; errorDetails.value = it.message }
            isCreating.value = false
        }
    }

    /** Adds the new direct chat under each invitee in the account's m.direct, as the client does for an invitee's side. */
    private suspend fun addDirect(roomId: RoomId, invite: Set<UserId>) {
        val direct = (client.di.get<GlobalAccountDataStore>().get("m.direct")?.get("content") as? JsonObject).orEmpty()
        client.api.baseClient.request(SetGlobalAccountData(client.userId, "m.direct"), JsonObject(direct + invite.associate {
            it.full to JsonArray((direct[it.full] as? JsonArray).orEmpty() + JsonPrimitive(roomId.full))
        }))
    }

    fun errorDismiss() {
        error.value = null
        errorDetails.value = null
    }
}

/** A direct chat with the user clicked; or on to a new group or the group search. */
class CreateNewChatViewModelImpl(
    client: MatrixClient,
    coroutineScope: CoroutineScope,
    onCreated: (RoomId) -> Unit,
    private val onCreateNewGroup: () -> Unit,
    private val onSearchGroup: () -> Unit,
    private val onCancel: () -> Unit,
) : RoomCreation(client, coroutineScope, onCreated), CreateNewChatViewModel {
    override fun onUserClick(user: Search.SearchUserElement) = create(null, null, setOf(user.userId), true)
    override fun createNewGroup() = onCreateNewGroup()
    override fun searchGroup() = onSearchGroup()
    override fun cancel() = onCancel()
}

/** A group with the optional name and topic, inviting the users picked. */
class CreateNewGroupViewModelImpl(
    client: MatrixClient,
    coroutineScope: CoroutineScope,
    onCreated: (RoomId) -> Unit,
    private val onBack: () -> Unit,
) : RoomCreation(client, coroutineScope, onCreated), CreateNewGroupViewModel {
    override val optionalRoomName = TextFieldViewModelImpl()
    override val optionalGroupTopic = TextFieldViewModelImpl()
    override fun onUserClick(user: Search.SearchUserElement) = createNewRoomViewModel.searchHandler.selectUser(user)
    override fun createNewGroup() = create(
        optionalRoomName.value.text.trim().ifEmpty { null },
        optionalGroupTopic.value.text.trim().ifEmpty { null },
        createNewRoomViewModel.searchHandler.selectedUsers.value.map { it.userId }.toSet(),
        false,
    )
    override fun back() = onBack()
}

/** The public rooms of the homeserver's directory that match the term; entering one joins it. */
@OptIn(FlowPreview::class)
class SearchGroupViewModelImpl(
    private val client: MatrixClient,
    private val coroutineScope: CoroutineScope,
    private val onEntered: (RoomId) -> Unit,
    private val onBack: () -> Unit,
) : SearchGroupViewModel {
    override val searchTerm = TextFieldViewModelImpl()
    override val groupSearchInProgress = MutableStateFlow(false)
    override val error = MutableStateFlow<String?>(null)
    override val foundGroups: StateFlow<List<SearchGroupViewModel.SearchGroup>> = searchTerm.map { it.text.trim() }
        .distinctUntilChanged().debounce(300).map { term ->
            groupSearchInProgress.value = true
            client.api.room.getPublicRooms(term.ifEmpty { null })
                .onSuccess { error.value = null }.onFailure { error.value = it.message }
                .getOrNull()?.chunk.orEmpty().mapNotNull { room -> room.str("room_id")?.let { SearchGroup(RoomId(it), room) } }
                .also { groupSearchInProgress.value = false }
        }.stateIn(coroutineScope, SharingStarted.Eagerly, emptyList())

    override fun enterGroup(roomId: RoomId, reason: String?) {
        coroutineScope.launch {
            client.api.room.joinRoom(roomId, reason?.ifBlank { null })
                .onSuccess { onEntered(roomId) }.onFailure { error.value = it.message }
        }
    }

    override fun back() = onBack()

    private class SearchGroup(override val roomId: RoomId, room: JsonObject) : SearchGroupViewModel.SearchGroup {
        override val groupName = room.str("name") ?: room.str("canonical_alias") ?: roomId.full
        override val joinRule = room.str("join_rule")?.let(JoinRulesEventContent::JoinRule)
        override val topic = room.str("topic")
        override val initials = initials(groupName)
        override val image = MutableStateFlow<ByteArray?>(null)
    }
}

/** Accepting the invitation into a room before it is opened. */
class JoinRoomActionViewModelImpl(
    private val client: MatrixClient,
    private val roomId: RoomId,
    private val coroutineScope: CoroutineScope,
    private val onJoined: (RoomId) -> Unit,
    override val onDismiss: () -> Unit,
) : JoinRoomActionViewModel {
    override val error = MutableStateFlow<String?>(null)
    override val isLoading = MutableStateFlow(false)
    override val actionNecessary = MutableStateFlow<JoinRoomAction?>(JoinRoomAction.AcceptInvitation(::join))

    private fun join() {
        isLoading.value = true
        coroutineScope.launch {
            client.api.room.joinRoom(roomId).onSuccess(onJoined).onFailure { error.value = it.message }
            isLoading.value = false
        }
    }
}
