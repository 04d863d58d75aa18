// Messenger core stand-in: a room's settings and their extras (avatar, topic, notifications, security, join rule and history
// visibility, members, adding members, power levels, export, dev info, user profile, leaving) for a room of the
// project's Matrix client: read from the room state that its sync keeps, changed through its client-server API.
package de.taldevel.trixnity.messenger.viewmodel.room.settings

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.client.store.GlobalAccountDataStore
import de.taldevel.trixnity.client.store.RoomStateStore
import de.taldevel.trixnity.clientserverapi.model.user.ProfileField
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.model.events.m.room.JoinRulesEventContent
import de.taldevel.trixnity.core.model.events.m.room.Membership
import de.taldevel.trixnity.core.model.events.m.room.PowerLevelsEventContent
import de.taldevel.trixnity.core.model.events.m.room.RoomMessageEventContent
import de.taldevel.trixnity.messenger.AccountSettingsStore
import de.taldevel.trixnity.messenger.ChosenFiles
import de.taldevel.trixnity.messenger.image
import de.taldevel.trixnity.messenger.RouteStack
import de.taldevel.trixnity.messenger.internal.routes.TimelineRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.AddMembersRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.ExportRoomRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.ExtrasRouteMarker
import de.taldevel.trixnity.messenger.internal.routes.extras.PowerlevelRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.RoomDevInfoRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.UserProfileRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import de.taldevel.trixnity.messenger.util.FileDescriptor
import de.taldevel.trixnity.messenger.util.Search
import de.taldevel.trixnity.messenger.util.UserSearchHandler
import de.taldevel.trixnity.messenger.viewmodel.ApprovableTextFieldViewModel
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModel
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.settings.ChangePowerLevelViewModel.Role
import de.taldevel.trixnity.messenger.viewmodel.roomlist.initials
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import java.io.File
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

private val json = Json { ignoreUnknownKeys = true }

/** Where the room settings lead: the extras beside the room of the newest timeline route on the stack. */
class RoomSettingsNavigation(private val routes: RouteStack) {
    val roomId: RoomId get() = routes.routes.value.filterIsInstance<TimelineRoute>().last().roomId
    /** The member whose profile the user profile route shows. */
    var profileUserId: UserId? = null
        private set

    fun open(route: ExtrasRouteMarker) = routes.push(route)
    fun openUserProfile(userId: UserId) {
        profileUserId = userId
        routes.push(UserProfileRoute)
    }
    fun back() = routes.pop()
    /** After leaving or forgetting the room. */
    fun closeRoom() = routes.replaceAll(RoomListRoute)
}

/** The contents of the room's state events of [type], by state key, as the client's sync stored them. */
internal fun MatrixClient.stateEvents(roomId: RoomId, type: String): Flow<Map<String, JsonObject>> {
    val prefix = "${roomId.full}|$type|"
    return di.get<RoomStateStore>().getAllFlow().map { all ->
        all.filterKeys { it.startsWith(prefix) }.entries.associate { (key, event) ->
            key.removePrefix(prefix) to (event["content"] as? JsonObject ?: JsonObject(emptyMap()))
        }
    }.distinctUntilChanged()
}

private fun MatrixClient.state(roomId: RoomId, type: String): Flow<JsonObject?> = stateEvents(roomId, type).map { it[""] }

/** Whether the room is a direct chat (listed in the account's m.direct). */
fun MatrixClient.isDirectChat(roomId: RoomId): Flow<Boolean> = di.get<GlobalAccountDataStore>().getFlow("m.direct").map { direct ->
    (direct?.get("content") as? JsonObject)?.values?.any { rooms -> (rooms as? JsonArray)?.any { it == JsonPrimitive(roomId.full) } == true } == true
}

private fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull

/** The room's power levels; without an m.room.power_levels event the creator has 100 and everyone else 0. */
private class PowerLevels(val raw: JsonObject?, private val creator: String?) {
    val content = raw?.let { json.decodeFromJsonElement(PowerLevelsEventContent.serializer(), it) } ?: PowerLevelsEventContent()

    fun of(userId: UserId): Long = content.users[userId.full] ?: if (raw == null && userId.full == creator) 100 else content.usersDefault
    fun neededFor(stateType: String): Long = content.events[stateType] ?: content.stateDefault
    fun roleOf(userId: UserId): Role = of(userId).let { if (it >= 100) Role.ADMIN else if (it >= 50) Role.MODERATOR else Role.USER }
}

private fun MatrixClient.powerLevels(roomId: RoomId): Flow<PowerLevels> =
    combine(state(roomId, "m.room.power_levels"), stateEvents(roomId, "m.room.create")) { pl, create ->
        PowerLevels(pl, create[""]?.str("creator"))
    }

/** Whether the own user may set state events of [type] in the room. */
private fun MatrixClient.canSetState(roomId: RoomId, type: String): Flow<Boolean> =
    powerLevels(roomId).map { it.of(userId) >= it.neededFor(type) }

private fun <T> Flow<T>.stateIn(scope: CoroutineScope, initial: T) = stateIn(scope, SharingStarted.Eagerly, initial)

private fun Throwable.text() = message ?: toString()

private val Role.level: Long get() = when (this) { Role.CREATOR, Role.ADMIN -> 100; Role.MODERATOR -> 50; Role.USER -> 0 }

/** A text that shows [saved] until an edit starts; approving hands the edited text to [onApprove]. */
class ApprovableTextFieldViewModelImpl(
    private val saved: StateFlow<String>,
    private val coroutineScope: CoroutineScope,
    private val field: TextFieldViewModelImpl = TextFieldViewModelImpl(saved.value),
    private val onApprove: suspend (String) -> Result<Unit>,
) : ApprovableTextFieldViewModel, TextFieldViewModel by field {
    override val isEdit = MutableStateFlow(false)
    override val isLoading = MutableStateFlow(false)

    init {
        coroutineScope.launch { saved.collect { if (!isEdit.value) field.update(it) } }
    }

    override fun startEdit() {
        isEdit.value = true
    }

    override fun approveEdit() {
        isLoading.value = true
        coroutineScope.launch {
            onApprove(field.value.text.trim()).onSuccess { isEdit.value = false }
            isLoading.value = false
        }
    }

    override fun cancelEdit() {
        isEdit.value = false
        field.update(saved.value)
    }
}

/** The room's m.room.avatar image, else the initials of its name; a chosen image opens the avatar cutter for the room. */
class ChangeRoomAvatarViewModelImpl(
    client: MatrixClient,
    private val roomId: RoomId,
    roomName: StateFlow<String>,
    coroutineScope: CoroutineScope,
    private val chosenFiles: ChosenFiles,
) : ChangeRoomAvatarViewModel {
    override val avatar = client.image(client.state(roomId, "m.room.avatar").map { it?.str("url") }, coroutineScope)
    override val initials = roomName.map { initials(it) }.stateIn(coroutineScope, "")
    override val canChangeRoomAvatar = client.canSetState(roomId, "m.room.avatar").stateIn(coroutineScope, false)
    override val openImageSelector = MutableStateFlow(false)
    override fun openAvatarCutter(file: FileDescriptor) {
        openImageSelector.value = false
        chosenFiles.cutAvatar(file, roomId)
    }
}

class RoomSettingsTopicViewModelImpl(client: MatrixClient, roomId: RoomId, coroutineScope: CoroutineScope) : RoomSettingsTopicViewModel {
    override val error = MutableStateFlow<String?>(null)
    override val canChangeTopic = client.canSetState(roomId, "m.room.topic").stateIn(coroutineScope, false)
    override val topic = ApprovableTextFieldViewModelImpl(
        client.state(roomId, "m.room.topic").map { it?.str("topic").orEmpty() }.stateIn(coroutineScope, ""),
        coroutineScope,
    ) { topic ->
        client.api.room.sendStateEvent(roomId, "m.room.topic", buildJsonObject { put("topic", topic) }).map { }
            .also { error.value = it.exceptionOrNull()?.text() }
    }
}

class NotificationLevelImpl(override val key: NotificationLevels, name: String, explanation: String) : NotificationLevel {
    override val name = MutableStateFlow(name)
    override val explanation = MutableStateFlow(explanation)
}

/** The notification level of the room, kept in the account's settings. */
class RoomSettingsNotificationsViewModelImpl(
    private val settings: AccountSettingsStore,
    private val account: UserId,
    private val roomId: RoomId,
    coroutineScope: CoroutineScope,
) : RoomSettingsNotificationsViewModel {
    override val roomNotificationLevels = listOf(
        NotificationLevelImpl(NotificationLevels.DEFAULT, "Default", "As set in the notification settings"),
        NotificationLevelImpl(NotificationLevels.ALL, "All messages", "Every new message"),
        NotificationLevelImpl(NotificationLevels.MENTIONS, "Mentions", "Only messages that mention you"),
        NotificationLevelImpl(NotificationLevels.OFF, "Off", "No notifications"),
    ).associateBy { it.key }
    override val selectedRoomNotificationsLevel: StateFlow<NotificationLevel> =
        settings.state(account, coroutineScope) { roomNotificationLevels.getValue(it.roomNotificationLevel(roomId)) }
    override val isNotificationsLevelLoading = MutableStateFlow(false)
    override fun changeSelectedRoomNotificationsLevel(level: NotificationLevel) = settings.update(account) {
        it.copy(roomNotificationLevels = it.roomNotificationLevels + (roomId.full to level.key))
    }
}

class RoomSettingsSecurityViewModelImpl(
    private val client: MatrixClient,
    private val roomId: RoomId,
    private val coroutineScope: CoroutineScope,
    private val error: MutableStateFlow<String?>,
) : RoomSettingsSecurityViewModel {
    private val encrypted = client.room.getById(roomId).map { it?.encrypted == true }.stateIn(coroutineScope, false)
    private val chat = client.isDirectChat(roomId).stateIn(coroutineScope, false)
    private val warningOpen = MutableStateFlow(false)
    override val canEnableEncryption = combine(encrypted, client.canSetState(roomId, "m.room.encryption")) { e, can -> !e && can }
        .stateIn(coroutineScope, false)
    override fun isEncrypted() = encrypted
    override fun isChat() = chat
    override fun isEncryptionWarningOpen() = warningOpen
    override fun openEnableEncryptionWarning() { warningOpen.value = true }
    override fun closeEnableEncryptionWarning() { warningOpen.value = false }
    override fun enableEncryption() {
        coroutineScope.launch {
            val content = buildJsonObject { put("algorithm", "m.megolm.v1.aes-sha2") }
            error.value = client.api.room.sendStateEvent(roomId, "m.room.encryption", content).exceptionOrNull()?.text()
        }
    }
}

class RoomSettingsJoinRulesViewModelImpl(
    private val client: MatrixClient,
    private val roomId: RoomId,
    private val coroutineScope: CoroutineScope,
    private val error: MutableStateFlow<String?>,
) : RoomSettingsJoinRulesViewModel {
    override val canChangeJoinRule = client.canSetState(roomId, "m.room.join_rules").stateIn(coroutineScope, false)
    override val isJoinRuleChanging = MutableStateFlow(false)
    override val joinRule = client.state(roomId, "m.room.join_rules")
        .map { JoinRulesEventContent.JoinRule(it?.str("join_rule") ?: "invite") }
        .stateIn(coroutineScope, JoinRulesEventContent.JoinRule("invite"))
    override val availableRoomJoinStates =
        MutableStateFlow(listOf("public", "invite", "knock").map { JoinRulesEventContent.JoinRule(it) })

    override fun changeJoinRule(joinRule: JoinRulesEventContent.JoinRule) {
        isJoinRuleChanging.value = true
        coroutineScope.launch {
            val content = buildJsonObject { put("join_rule", joinRule.name) }
            error.value = client.api.room.sendStateEvent(roomId, "m.room.join_rules", content).exceptionOrNull()?.text()
            isJoinRuleChanging.value = false
        }
    }
}

data class MemberListElementViewModelImpl(
    override val userId: UserId,
    override val displayName: String,
    override val membership: Membership,
    override val role: Role,
) : MemberListElementViewModel

/** The room's members from their m.room.member state, the most powerful first. */
private fun MatrixClient.members(roomId: RoomId): Flow<List<MemberListElementViewModelImpl>> =
    combine(stateEvents(roomId, "m.room.member"), powerLevels(roomId)) { members, pl ->
        members.mapNotNull { (key, content) ->
            val membership = Membership.entries.firstOrNull { it.name.equals(content.str("membership"), true) } ?: return@mapNotNull null
            val userId = UserId(key)
            MemberListElementViewModelImpl(userId, content.str("displayname") ?: key, membership, pl.roleOf(userId))
        }.sortedWith(compareBy({ it.role }, { it.displayName.lowercase() }))
    }

class MemberListViewModelImpl(client: MatrixClient, roomId: RoomId, coroutineScope: CoroutineScope) : MemberListViewModel {
    private val all = client.members(roomId).stateIn(coroutineScope, emptyList())
    override val filterByMemberships = MutableStateFlow(setOf(Membership.JOIN))
    override val elements: StateFlow<List<MemberListElementViewModel>> = combine(all, filterByMemberships) { members, filter ->
        members.filter { filter.isEmpty() || it.membership in filter }
    }.stateIn(coroutineScope, emptyList())
    override val membershipCounts = all.map { members -> members.groupingBy { it.membership }.eachCount() }.stateIn(coroutineScope, emptyMap())
}

class RoomSettingsViewModelImpl(
    private val client: MatrixClient,
    private val roomId: RoomId,
    private val coroutineScope: CoroutineScope,
    private val navigation: RoomSettingsNavigation,
    settings: AccountSettingsStore,
    chosenFiles: ChosenFiles,
) : RoomSettingsViewModel {
    override val error = MutableStateFlow<String?>(null)
    override val roomName = client.room.getById(roomId).map { it?.name ?: roomId.full }.stateIn(coroutineScope, roomId.full)
    override val changeRoomAvatarViewModel = ChangeRoomAvatarViewModelImpl(client, roomId, roomName, coroutineScope, chosenFiles)
    override val roomSettingsTopicViewModel = RoomSettingsTopicViewModelImpl(client, roomId, coroutineScope)
    override val roomSettingsNotificationsViewModel = RoomSettingsNotificationsViewModelImpl(settings, client.userId, roomId, coroutineScope)
    override val roomSettingsSecurityViewModel = RoomSettingsSecurityViewModelImpl(client, roomId, coroutineScope, error)
    override val roomSettingsJoinRulesViewModel = RoomSettingsJoinRulesViewModelImpl(client, roomId, coroutineScope, error)
    override val historyVisibility = client.state(roomId, "m.room.history_visibility").map { it?.str("history_visibility") }
        .stateIn(coroutineScope, null)
    override val memberListViewModel = MemberListViewModelImpl(client, roomId, coroutineScope)
    override val hasPowerToInvite = client.powerLevels(roomId).map { it.of(client.userId) >= it.content.invite }.stateIn(coroutineScope, false)
    override val isLeave = client.room.getById(roomId).map { it?.membership == Membership.LEAVE }.stateIn(coroutineScope, false)
    override val isLeaveRoomWarningOpen = MutableStateFlow(false)
    override val leaveRoomSettingEntryText = isLeave.map { if (it) "Forget room" else "Leave room" }.stateIn(coroutineScope, "Leave room")
    override val leaveRoomWarningTitle = combine(isLeave, roomName) { left, name -> if (left) "Forget $name?" else "Leave $name?" }
        .stateIn(coroutineScope, "")
    override val leaveRoomWarningMessage = isLeave.map {
        if (it) "The room's messages are removed from this device." else "You can only come back when the room lets you join again."
    }.stateIn(coroutineScope, "")
    override val leaveRoomWarningConfirmButtonText = isLeave.map { if (it) "Forget" else "Leave" }.stateIn(coroutineScope, "Leave")

    override fun openLeaveRoomWarningDialog() { isLeaveRoomWarningOpen.value = true }
    override fun closeLeaveRoomWarningDialog() { isLeaveRoomWarningOpen.value = false }
    override fun leaveRoom() = leaveOrForget { client.api.room.leaveRoom(roomId) }
    override fun forgetRoom() = leaveOrForget { client.api.room.forgetRoom(roomId) }

    private fun leaveOrForget(call: suspend () -> Result<Unit>) {
        coroutineScope.launch {
            call().onSuccess { navigation.closeRoom() }.onFailure { error.value = it.text() }
        }
    }

    override fun openAddMembersView() = navigation.open(AddMembersRoute)
    override fun openPowerLevelView() = navigation.open(PowerlevelRoute)
    override fun openUserProfile(userId: UserId) = navigation.openUserProfile(userId)
    override fun openExportRoomView() = navigation.open(ExportRoomRoute)
    override fun openRoomDevInfo() = navigation.open(RoomDevInfoRoute)
    override fun close() = navigation.back()
}

class ChangePowerLevelViewModelImpl(
    override val userId: UserId,
    override val displayName: String,
    override val role: Role,
    override val assignableRoles: List<Role>,
    private val onChange: (Role) -> Unit,
) : ChangePowerLevelViewModel {
    override fun changeRole(role: Role) = onChange(role)
}

/**
 * The joined and invited members with their roles. The own user may give a role up to its own level to members below
 * it (and lower its own), when it may change the power levels at all.
 */
class PowerlevelViewModelImpl(
    private val client: MatrixClient,
    private val roomId: RoomId,
    private val coroutineScope: CoroutineScope,
    private val navigation: RoomSettingsNavigation,
) : PowerlevelViewModel {
    override val isChanging = MutableStateFlow(false)
    override val error = MutableStateFlow<String?>(null)
    override val members = combine(client.members(roomId), client.powerLevels(roomId)) { members, pl ->
        val own = pl.of(client.userId)
        val mayChange = own >= pl.neededFor("m.room.power_levels")
        members.filter { it.membership == Membership.JOIN || it.membership == Membership.INVITE }.map { member ->
            val roles = if (mayChange && (member.userId == client.userId || pl.of(member.userId) < own))
                listOf(Role.ADMIN, Role.MODERATOR, Role.USER).filter { it.level <= own } else emptyList()
            ChangePowerLevelViewModelImpl(member.userId, member.displayName, member.role, roles) { change(pl, member.userId, it) }
        }
    }.stateIn(coroutineScope, emptyList())

    private fun change(pl: PowerLevels, userId: UserId, role: Role) {
        isChanging.value = true
        coroutineScope.launch {
            val raw = pl.raw ?: JsonObject(emptyMap())
            val users = JsonObject((raw["users"] as? JsonObject).orEmpty() + (userId.full to JsonPrimitive(role.level)))
            error.value = client.api.room.sendStateEvent(roomId, "m.room.power_levels", JsonObject(raw + ("users" to users)))
                .exceptionOrNull()?.text()
            isChanging.value = false
        }
    }

    override fun back() = navigation.back()
}

/** Writes the room's messages as text ("time sender: body" a line) to a file in [directory]. */
class ExportRoomViewModelImpl(
    private val client: MatrixClient,
    private val roomId: RoomId,
    private val coroutineScope: CoroutineScope,
    private val navigation: RoomSettingsNavigation,
    private val directory: File,
) : ExportRoomViewModel {
    override val roomName = client.room.getById(roomId).map { it?.name ?: roomId.full }.stateIn(coroutineScope, roomId.full)
    override val exportedFile = MutableStateFlow<String?>(null)
    override val error = MutableStateFlow<String?>(null)

    override fun export() {
        coroutineScope.launch {
            runCatching {
                val time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault())
                val lines = client.room.getTimeline(roomId).first().mapNotNull { event ->
                    val content = event.content?.getOrNull() as? RoomMessageEventContent ?: return@mapNotNull null
                    "${time.format(Instant.ofEpochMilli(event.event.originTimestamp))} ${event.sender.full}: ${content.body}"
                }
                val file = File(directory, roomName.value.replace(Regex("[^\\w.-]+"), "_") + ".txt")
                directory.mkdirs()
                file.writeText(lines.joinToString("\n", postfix = "\n"))
                file.absolutePath
            }.onSuccess { exportedFile.value = it; error.value = null }.onFailure { error.value = it.text() }
        }
    }

    override fun back() = navigation.back()
}

class RoomDevInfoViewModelImpl(
    client: MatrixClient,
    override val roomId: RoomId,
    coroutineScope: CoroutineScope,
    private val navigation: RoomSettingsNavigation,
) : RoomDevInfoViewModel {
    override val stateEvents = client.di.get<RoomStateStore>().getAllFlow().map { all ->
        all.filterKeys { it.startsWith("${roomId.full}|") }.entries.associate { (key, event) ->
            key.removePrefix("${roomId.full}|").trimEnd('|').replace('|', ' ') to event.toString()
        }
    }.stateIn(coroutineScope, emptyMap())

    override fun back() = navigation.back()
}

class UserProfileViewModelImpl(
    client: MatrixClient,
    roomId: RoomId,
    override val userId: UserId,
    coroutineScope: CoroutineScope,
    private val navigation: RoomSettingsNavigation,
) : UserProfileViewModel {
    private val member = client.members(roomId).map { members -> members.firstOrNull { it.userId == userId } }
    override val displayName = member.map { it?.displayName ?: userId.full }.stateIn(coroutineScope, userId.full)
    override val membership = member.map { it?.membership }.stateIn(coroutineScope, null)
    override val role = member.map { it?.role ?: Role.USER }.stateIn(coroutineScope, Role.USER)
    override fun back() = navigation.back()
}

/** Finds users by their full id (@name:server) through their profile; the ones clicked are selected. */
class PotentialMembersViewModelImpl(private val client: MatrixClient, coroutineScope: CoroutineScope) : PotentialMembersViewModel, UserSearchHandler {
    override val searchHandler: UserSearchHandler get() = this
    override val searchTerm = TextFieldViewModelImpl()
    override val isSearching = MutableStateFlow(false)
    override val selectedUsers = MutableStateFlow<List<Search.SearchUserElement>>(emptyList())

    @OptIn(ExperimentalCoroutinesApi::class, kotlinx.coroutines.FlowPreview::class)
    override val foundUsers = searchTerm.map { it.text.trim() }.distinctUntilChanged().debounce(300).mapLatest { term ->
        if (!Regex("@[^:\\s]+:\\S+").matches(term)) return@mapLatest emptyList()
        isSearching.value = true
        val profile = client.api.user.getProfile(UserId(term))
        isSearching.value = false
        val name = profile.getOrNull()?.get(ProfileField.DisplayName)?.value ?: term
        listOf(Search.SearchUserElement(UserId(term), name, name.trimStart('@').take(1).uppercase(), null, profile.isFailure))
    }.stateIn(coroutineScope, emptyList())

    fun select(user: Search.SearchUserElement) = selectedUsers.update { if (user in it) it else it + user }
    override fun unselectUser(user: Search.SearchUserElement) = selectedUsers.update { it - user }
}

/** Invites the selected users to the room, one after the other; the first refusal stops and shows. */
class AddMembersViewModelImpl(
    private val client: MatrixClient,
    private val roomId: RoomId,
    private val coroutineScope: CoroutineScope,
    private val navigation: RoomSettingsNavigation,
) : AddMembersViewModel {
    override val potentialMembersViewModel = PotentialMembersViewModelImpl(client, coroutineScope)
    override val canAddMembers = potentialMembersViewModel.selectedUsers.map { it.isNotEmpty() }.stateIn(coroutineScope, false)
    override val error = MutableStateFlow<String?>(null)
    override val errorCause = MutableStateFlow<String?>(null)
    override val undecryptableHistoryInfo = client.room.getById(roomId)
        .map { if (it?.encrypted == true) "New members can't read the messages sent before they joined." else null }
        .stateIn(coroutineScope, null)

    override fun onUserClick(user: Search.SearchUserElement) {
        if (!user.doesNotExist) potentialMembersViewModel.select(user)
    }

    override fun addMembers() {
        coroutineScope.launch {
            for (user in potentialMembersViewModel.selectedUsers.value) {
                client.api.room.inviteUser(roomId, user.userId).onFailure {
                    error.value = "${user.displayName} could not be invited."
                    errorCause.value = it.text()
                    return@launch
                }
                potentialMembersViewModel.unselectUser(user)
            }
            navigation.back()
        }
    }

    override fun errorDismiss() {
        error.value = null
        errorCause.value = null
    }

    override fun back() = navigation.back()
}
