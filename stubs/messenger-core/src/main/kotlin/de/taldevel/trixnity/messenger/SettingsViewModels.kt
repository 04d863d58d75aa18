// Messenger core stand-in: the viewmodels of the user settings' screens (notifications, privacy, blocked contacts,
// profiles) and of removing the account, with plain state for the logged-in account; removing it logs out through the
// project's client.
package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.internal.routes.root.AddMatrixAccountRoute
import de.taldevel.trixnity.messenger.viewmodel.connecting.RemoveMatrixAccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountNotificationSettings
import de.taldevel.trixnity.messenger.viewmodel.settings.BlockedContactsSettingsViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.DeviceNotificationSettings
import de.taldevel.trixnity.messenger.viewmodel.settings.NotificationProvider
import de.taldevel.trixnity.messenger.viewmodel.settings.NotificationSettingsAllAccountsViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.NotificationSettingsSingleAccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.PrivacySettingsAllAccountsViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.PrivacySettingsSingleAccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.ProfilesSettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The notification settings of the account on this device; the desktop has no push providers to choose from. */
class NotificationSettingsSingleAccountViewModelImpl(override val account: UserId) : NotificationSettingsSingleAccountViewModel {
    override val notificationHandlerId: String = account.full
    override val enabledForThisDevice = MutableStateFlow(true)
    override val notificationPermissionsNecessary = MutableStateFlow(false)
    override val availableProviders: List<NotificationProvider> = emptyList()
    override val selectedProvider = MutableStateFlow<NotificationProvider?>(null)
    override val deviceSettings = MutableStateFlow(DeviceNotificationSettings(playSound = true, showDetails = true))
    override val accountSettings = MutableStateFlow(
        AccountNotificationSettings(
            AccountNotificationSettings.DefaultLevel.DM,
            AccountNotificationSettings.Sound(room = false, dm = true, mention = true, call = true),
            AccountNotificationSettings.Activity(invite = true, status = false, notice = false),
            AccountNotificationSettings.Mention(user = true, room = true),
        )
    )
    override val accountSettingsIsUpdating = MutableStateFlow(false)
    override val updateAccountSettingsError = MutableStateFlow<String?>(null)
    override fun toggleEnabledForThisDevice() = enabledForThisDevice.update { !it }
    override fun selectProvider(providerId: String) {
        selectedProvider.value = availableProviders.firstOrNull { it.id == providerId }
    }
    override fun updateDeviceSettings(settings: DeviceNotificationSettings) {
        deviceSettings.value = settings
    }
    override fun updateAccountSettings(settings: AccountNotificationSettings) {
        accountSettings.value = settings
    }
}

class NotificationSettingsAllAccountsViewModelImpl(accounts: List<UserId>, private val routes: RouteStack) :
    NotificationSettingsAllAccountsViewModel {
    override val notificationSettings = accounts.map { NotificationSettingsSingleAccountViewModelImpl(it) }
    override fun back() = routes.pop()
}

/** What the account shows others; all shown until switched off. */
class PrivacySettingsSingleAccountViewModelImpl : PrivacySettingsSingleAccountViewModel {
    override val presenceIsPublic = MutableStateFlow(true)
    override val typingIsPublic = MutableStateFlow(true)
    override val readMarkerIsPublic = MutableStateFlow(true)
    override val redactionWarningIsEnabled = MutableStateFlow(true)
    override val canBlockInvites = MutableStateFlow(true)
    override val blockInvites = MutableStateFlow(false)
    override fun togglePresenceIsPublic() = presenceIsPublic.update { !it }
    override fun toggleTypingIsPublic() = typingIsPublic.update { !it }
    override fun toggleReadMarkerIsPublic() = readMarkerIsPublic.update { !it }
    override fun toggleRedactionWarningIsEnabled() = redactionWarningIsEnabled.update { !it }
    override fun toggleBlockInvites() = blockInvites.update { !it }
}

class PrivacySettingsAllAccountsViewModelImpl(accounts: List<UserId>, private val routes: RouteStack) :
    PrivacySettingsAllAccountsViewModel {
    override val privacySettings = accounts.associateWith { PrivacySettingsSingleAccountViewModelImpl() }
    override fun back() = routes.pop()
}

/** The profiles of [ProfileManagerImpl]; the one in use can't be deleted. */
class ProfilesSettingsViewModelImpl(
    private val profileManager: ProfileManagerImpl,
    private val routes: RouteStack,
    coroutineScope: CoroutineScope,
) : ProfilesSettingsViewModel {
    override val profiles = profileManager.profiles.map { it.keys }
        .stateIn(coroutineScope, SharingStarted.Eagerly, profileManager.profiles.value.keys)
    override val selectedProfile = profileManager.selectedProfile
    override fun selectProfile(profileId: String) = profileManager.selectProfile(profileId)
    override fun deleteProfile(profileId: String) {
        if (profileId != selectedProfile.value) profileManager.deleteProfile(profileId)
    }
    override fun back() = routes.pop()
}

/** The blocked contacts; the screen shows their heading only. */
class BlockedContactsSettingsViewModelImpl : BlockedContactsSettingsViewModel

/** Logs the account out; afterwards an account is added anew. */
class RemoveMatrixAccountViewModelImpl(
    private val matrixClients: MatrixClients,
    private val routes: RouteStack,
    private val coroutineScope: CoroutineScope,
) : RemoveMatrixAccountViewModel {
    override val account: UserId? = matrixClients.client.value?.userId
    override val isRemoving = MutableStateFlow(false)
    override val error = MutableStateFlow<String?>(null)
    override fun remove() {
        isRemoving.value = true
        coroutineScope.launch {
            matrixClients.logout()
                .onSuccess { routes.replaceAll(AddMatrixAccountRoute) }
                .onFailure { error.value = "The account could not be removed: ${it.message ?: it}" }
            isRemoving.value = false
        }
    }
    override fun cancel() = routes.pop()
}
