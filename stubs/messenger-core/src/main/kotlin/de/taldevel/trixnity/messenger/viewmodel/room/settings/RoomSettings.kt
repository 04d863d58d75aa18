// Messenger core stand-in: the viewmodels of a room's settings and extras pane (members, power levels, avatar,
// notifications, security, export, dev info, element metadata, user profile); declarations only, their
// implementations for a room of the project's client are in RoomSettingsViewModels.kt.
package de.taldevel.trixnity.messenger.viewmodel.room.settings

import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.model.events.m.room.JoinRulesEventContent
import de.taldevel.trixnity.core.model.events.m.room.Membership
import de.taldevel.trixnity.messenger.search.user.UserSearchResult
import de.taldevel.trixnity.messenger.util.FileDescriptor
import de.taldevel.trixnity.messenger.util.Search
import de.taldevel.trixnity.messenger.util.UserSearchHandler
import de.taldevel.trixnity.messenger.viewmodel.ApprovableTextFieldViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.search.UserSearchViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface RoomSettingsJoinRulesViewModel {
    val canChangeJoinRule: StateFlow<Boolean>
    val isJoinRuleChanging: StateFlow<Boolean>
    val joinRule: StateFlow<JoinRulesEventContent.JoinRule>
    val availableRoomJoinStates: StateFlow<List<JoinRulesEventContent.JoinRule>?>
    fun changeJoinRule(joinRule: JoinRulesEventContent.JoinRule)
}

interface MemberListElementViewModel {
    val userId: UserId
    val displayName: String
    val membership: Membership
    val role: ChangePowerLevelViewModel.Role
}

interface MemberListViewModel {
    val elements: StateFlow<List<MemberListElementViewModel>>
    val membershipCounts: StateFlow<Map<Membership, Int>>
    /** The memberships shown; empty shows all. */
    val filterByMemberships: MutableStateFlow<Set<Membership>>
}

interface RoomSettingsViewModel {
    val roomName: StateFlow<String>
    val changeRoomAvatarViewModel: ChangeRoomAvatarViewModel
    val roomSettingsTopicViewModel: RoomSettingsTopicViewModel
    val roomSettingsNotificationsViewModel: RoomSettingsNotificationsViewModel
    val roomSettingsSecurityViewModel: RoomSettingsSecurityViewModel
    /** Who can read the history (m.room.history_visibility), null while the room has none. */
    val historyVisibility: StateFlow<String?>
    val isLeaveRoomWarningOpen: StateFlow<Boolean>
    /** Why the last change (e.g. leaving) failed, null when it didn't. */
    val error: StateFlow<String?>
    val roomSettingsJoinRulesViewModel: RoomSettingsJoinRulesViewModel
    val memberListViewModel: MemberListViewModel
    val hasPowerToInvite: StateFlow<Boolean>
    /** True when the user has left already, so that the room can only be forgotten. */
    val isLeave: StateFlow<Boolean>
    val leaveRoomSettingEntryText: StateFlow<String>
    val leaveRoomWarningTitle: StateFlow<String>
    val leaveRoomWarningMessage: StateFlow<String>
    val leaveRoomWarningConfirmButtonText: StateFlow<String>
    fun openLeaveRoomWarningDialog()
    fun closeLeaveRoomWarningDialog()
    fun leaveRoom()
    fun forgetRoom()
    fun openAddMembersView()
    fun openPowerLevelView()
    fun openUserProfile(userId: UserId)
    fun openExportRoomView()
    fun openRoomDevInfo()
    fun close()
}

interface RoomSettingsTopicViewModel {
    val topic: ApprovableTextFieldViewModel
    val canChangeTopic: StateFlow<Boolean>
    val error: StateFlow<String?>
}

interface RoomSettingsSecurityViewModel {
    val canEnableEncryption: StateFlow<Boolean>
    fun isEncrypted(): StateFlow<Boolean>
    fun isChat(): StateFlow<Boolean>
    fun isEncryptionWarningOpen(): StateFlow<Boolean>
    fun openEnableEncryptionWarning()
    fun closeEnableEncryptionWarning()
    fun enableEncryption()
}

enum class NotificationLevels { DEFAULT, ALL, MENTIONS, OFF }

interface NotificationLevel {
    val key: NotificationLevels
    val name: StateFlow<String>
    val explanation: StateFlow<String>
}

interface RoomSettingsNotificationsViewModel {
    val roomNotificationLevels: Map<NotificationLevels, NotificationLevel>
    val selectedRoomNotificationsLevel: StateFlow<NotificationLevel>
    val isNotificationsLevelLoading: StateFlow<Boolean>
    fun changeSelectedRoomNotificationsLevel(level: NotificationLevel)
}

interface ChangeRoomAvatarViewModel {
    val avatar: StateFlow<ByteArray?>
    val initials: StateFlow<String>
    val canChangeRoomAvatar: StateFlow<Boolean>
    val openImageSelector: MutableStateFlow<Boolean>
    fun openAvatarCutter(file: FileDescriptor)
}

/** A member's role in the power level screen. */
interface ChangePowerLevelViewModel {
    val userId: UserId
    val displayName: String
    val role: Role
    /** The roles the own user may give this member; empty when it can't change the member's role. */
    val assignableRoles: List<Role>
    fun changeRole(role: Role)

    enum class Role { CREATOR, ADMIN, MODERATOR, USER }
}

interface PowerlevelViewModel {
    val members: StateFlow<List<ChangePowerLevelViewModel>>
    val isChanging: StateFlow<Boolean>
    val error: StateFlow<String?>
    fun back()
}

interface PotentialMembersViewModel {
    val searchHandler: UserSearchHandler
}

interface AddMembersViewModel {
    val potentialMembersViewModel: PotentialMembersViewModel
    val canAddMembers: StateFlow<Boolean>
    val error: StateFlow<String?>
    val errorCause: StateFlow<String?>
    /** A notice that new members can't read the encrypted history, null when there is none. */
    val undecryptableHistoryInfo: StateFlow<String?>
    fun onUserClick(user: Search.SearchUserElement)
    fun addMembers()
    fun errorDismiss()
    fun back()
}

/** Adding members with the provider-based user search. */
interface AddMembersNewSearchViewModel : AddMembersViewModel {
    val userSearchViewModel: UserSearchViewModel
    val groupUsersNewSearch: StateFlow<List<UserSearchResult>>
    fun onUserClick(user: UserSearchResult)
    fun removeUserFromGroup(user: UserSearchResult)
}

interface ExportRoomViewModel {
    val roomName: StateFlow<String>
    /** The file the room's messages were written to, null before the export. */
    val exportedFile: StateFlow<String?>
    val error: StateFlow<String?>
    fun export()
    fun back()
}

interface RoomDevInfoViewModel {
    val roomId: RoomId
    /** The room's state events as JSON, by type and state key. */
    val stateEvents: StateFlow<Map<String, String>>
    fun back()
}

interface UserProfileViewModel {
    val userId: UserId
    val displayName: StateFlow<String>
    val membership: StateFlow<Membership?>
    val role: StateFlow<ChangePowerLevelViewModel.Role>
    fun back()
}

interface TimelineElementDevInfoViewModel {
    val eventId: EventId
    /** The decrypted event as JSON, null when there is none. */
    val decryptedEventJson: StateFlow<String?>
    fun back()
}

interface TimelineElementMetadataViewModel {
    val element: Flow<TimelineElementHolderViewModel?>
    /** The element's versions (edits), the oldest first. */
    val elementHistory: Flow<List<TimelineElementHolderViewModel>?>
    fun openDevInfo()
    fun openUserProfile(userId: UserId)
    fun back()
}

interface ExtrasRouter {
    sealed interface Config {
        data object None : Config
        data object RoomSettings : Config
    }

    sealed interface Wrapper {
        data object None : Wrapper
        class RoomSettings(val viewModel: RoomSettingsViewModel) : Wrapper
        class AddMember(val viewModel: AddMembersViewModel) : Wrapper
        class RoomDevInfo(val viewModel: RoomDevInfoViewModel) : Wrapper
        class ExportRoom(val viewModel: ExportRoomViewModel) : Wrapper
        class UserProfile(val viewModel: UserProfileViewModel) : Wrapper
        class TimelineElementMetadata(val viewModel: TimelineElementMetadataViewModel) : Wrapper
        class TimelineElementDevInfo(val viewModel: TimelineElementDevInfoViewModel) : Wrapper
        class PowerLevels(val viewModel: PowerlevelViewModel) : Wrapper
    }
}
