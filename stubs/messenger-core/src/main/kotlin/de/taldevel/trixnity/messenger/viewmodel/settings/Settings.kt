// Messenger core stand-in: the viewmodels of the user settings, the account setup wizard and the app info
// (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.settings

import de.taldevel.trixnity.clientserverapi.model.devices.Device
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.util.FileDescriptor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable

interface UserSettingsViewModel {
    val canShowProfilesSettings: Boolean
    fun showAccounts()
    fun showProfilesSettings()
    fun showAppearanceSettings()
    fun showPrivacySettings()
    fun showDeviceSettings()
    fun showNotificationsSettings()
    fun closeUserSettings()
}

interface AccountsViewModel {
    val accounts: List<UserId>
    /** Opens the removal of the account. */
    fun removeAccount(userId: UserId)
    /** The account whose avatar is being changed (set by the accounts screen's avatar button), null while none is. */
    val openAvatarCutter: MutableStateFlow<UserId?>
    fun openAvatarCutter(userId: UserId, file: FileDescriptor)
    fun closeAvatarCutter()
    fun back()
}

interface AvatarCutterViewModel {
    val avatarCutterHeading: String
    val avatarImage: StateFlow<ByteArray?>
    /** True while the cut avatar is uploaded. */
    val upload: StateFlow<Boolean>
    val error: StateFlow<String?>
    fun accept()
    fun cancel()
}

interface AppInfoViewModel {
    val showPrivacy: MutableStateFlow<Boolean>
    val showImprint: MutableStateFlow<Boolean>
    val showLicenses: MutableStateFlow<Boolean>
    fun close()
}

interface AppearanceSettingsViewModel {
    val isHighContrast: StateFlow<Boolean>
    /** The accent colour packed as ARGB, null for the default. */
    val accentColor: StateFlow<Long?>
    val isFocusHighlighting: StateFlow<Boolean>
    val canToggleSystemFont: StateFlow<Boolean>
    val isSystemFont: StateFlow<Boolean>
    fun setAccentColor(color: Long)
    fun toggleHighContrast()
    fun toggleFocusHighlighting()
    fun toggleSystemFont()
    fun back()
}

interface BlockedContactsSettingsViewModel

interface ProfilesSettingsViewModel {
    /** The ids of the profiles. */
    val profiles: StateFlow<Set<String>>
    /** The profile in use, null while none is. */
    val selectedProfile: StateFlow<String?>
    fun selectProfile(profileId: String)
    fun deleteProfile(profileId: String)
    fun back()
}

interface PrivacySettingsAllAccountsViewModel {
    val privacySettings: Map<UserId, PrivacySettingsSingleAccountViewModel>
    fun back()
}

interface PrivacySettingsSingleAccountViewModel {
    val presenceIsPublic: StateFlow<Boolean>
    val typingIsPublic: StateFlow<Boolean>
    val readMarkerIsPublic: StateFlow<Boolean>
    val redactionWarningIsEnabled: StateFlow<Boolean>
    val canBlockInvites: StateFlow<Boolean>
    val blockInvites: StateFlow<Boolean>
    fun togglePresenceIsPublic()
    fun toggleTypingIsPublic()
    fun toggleReadMarkerIsPublic()
    fun toggleRedactionWarningIsEnabled()
    fun toggleBlockInvites()
}

/** The devices of one account; [thisDeviceId] is the device the messenger is logged in as. */
interface DeviceSettingsSingleAccountViewModel {
    val account: UserId
    val thisDeviceId: String
    val devices: StateFlow<List<Device>>
}

interface DeviceSettingsAllAccountsViewModel {
    val deviceSettings: List<DeviceSettingsSingleAccountViewModel>
    fun back()
}

/** Where notifications are delivered from (e.g. a push service). */
data class NotificationProvider(val id: String, val displayName: String)

@Serializable
data class DeviceNotificationSettings(val playSound: Boolean, val showDetails: Boolean)

@Serializable
data class AccountNotificationSettings(
    val defaultLevel: DefaultLevel,
    val sound: Sound,
    val activity: Activity,
    val mention: Mention,
) {
    /** Ordered from fewest to most notifications. */
    enum class DefaultLevel { NONE, MENTION, DM, ROOM }

    @Serializable
    data class Sound(val room: Boolean, val dm: Boolean, val mention: Boolean, val call: Boolean)
    @Serializable
    data class Activity(val invite: Boolean, val status: Boolean, val notice: Boolean)
    @Serializable
    data class Mention(val user: Boolean, val room: Boolean)
}

interface NotificationSettingsSingleAccountViewModel {
    val account: UserId
    val notificationHandlerId: String
    val enabledForThisDevice: StateFlow<Boolean>
    val notificationPermissionsNecessary: StateFlow<Boolean>
    val availableProviders: List<NotificationProvider>
    val selectedProvider: StateFlow<NotificationProvider?>
    val deviceSettings: StateFlow<DeviceNotificationSettings>
    val accountSettings: StateFlow<AccountNotificationSettings>
    val accountSettingsIsUpdating: StateFlow<Boolean>
    val updateAccountSettingsError: StateFlow<String?>
    fun toggleEnabledForThisDevice()
    fun selectProvider(providerId: String)
    fun updateDeviceSettings(settings: DeviceNotificationSettings)
    fun updateAccountSettings(settings: AccountNotificationSettings)
}

interface NotificationSettingsAllAccountsViewModel {
    val notificationSettings: List<NotificationSettingsSingleAccountViewModel>
    fun back()
}

interface InitialSettingsSetupViewModel {
    val account: UserId
}

interface AccountSetupViewModel {
    val displayName: StateFlow<String?>
    val initialSettingsSetupViewModel: InitialSettingsSetupViewModel
    val appearanceSettingsViewModel: AppearanceSettingsViewModel
    val notificationSettingsViewModel: NotificationSettingsSingleAccountViewModel
    val privacySettingsViewModel: PrivacySettingsSingleAccountViewModel
    /** True or false once the device verification finished (successfully or not), null before. */
    val completedVerification: StateFlow<Boolean?>
    fun showDeviceVerification()
    fun deviceVerificationRequired()
    fun closeAccountSetup()
}

interface AccountSetupRouter {
    sealed interface Wrapper {
        class ShowAccountSetup(val viewModel: AccountSetupViewModel) : Wrapper
    }
}
