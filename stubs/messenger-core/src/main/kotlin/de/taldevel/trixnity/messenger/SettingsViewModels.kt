// Messenger core stand-in: the viewmodels of the user settings' screens (notifications, privacy, blocked contacts,
// profiles) and of removing the account; the notification and privacy settings are kept per account in the
// AccountSettingsStore, removing the account logs out through the project's client.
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
import kotlinx.coroutines.launch

/** The notification settings of the account on this device, kept in [settings]; the desktop has no push providers. */
class NotificationSettingsSingleAccountViewModelImpl(
    override val account: UserId,
    private val settings: AccountSettingsStore,
    coroutineScope: CoroutineScope,
) : NotificationSettingsSingleAccountViewModel {
    override val notificationHandlerId: String = account.full
    override val enabledForThisDevice = settings.state(account, coroutineScope) { it.notificationsOnThisDevice }
    override val notificationPermissionsNecessary = MutableStateFlow(false)
    override val availableProviders: List<NotificationProvider> = emptyList()
    override val selectedProvider = MutableStateFlow<NotificationProvider?>(null)
    override val deviceSettings = settings.state(account, coroutineScope) { it.deviceNotifications }
    override val accountSettings = settings.state(account, coroutineScope) { it.accountNotifications }
    override val accountSettingsIsUpdating = MutableStateFlow(false)
    override val updateAccountSettingsError = MutableStateFlow<String?>(null)
    override fun toggleEnabledForThisDevice() = settings.update(account) { it.copy(notificationsOnThisDevice = !it.notificationsOnThisDevice) }
    override fun selectProvider(providerId: String) {
        selectedProvider.value = availableProviders.firstOrNull { it.id == providerId }
    }
    override fun updateDeviceSettings(settings: DeviceNotificationSettings) = this.settings.update(account) { it.copy(deviceNotifications = settings) }
    override fun updateAccountSettings(settings: AccountNotificationSettings) =
        this.settings.update(account) { it.copy(accountNotifications = settings) }
}

class NotificationSettingsAllAccountsViewModelImpl(
    accounts: List<UserId>,
    private val routes: RouteStack,
    settings: AccountSettingsStore,
    coroutineScope: CoroutineScope,
) : NotificationSettingsAllAccountsViewModel {
    override val notificationSettings = accounts.map { NotificationSettingsSingleAccountViewModelImpl(it, settings, coroutineScope) }
    override fun back() = routes.pop()
}

/** What the account shows others, kept in [settings]. */
class PrivacySettingsSingleAccountViewModelImpl(
    private val account: UserId,
    private val settings: AccountSettingsStore,
    private val coroutineScope: CoroutineScope,
) : PrivacySettingsSingleAccountViewModel {
    private fun <T> state(pick: (PrivacySettings) -> T) = settings.state(account, coroutineScope) { pick(it.privacy) }
    private fun change(change: (PrivacySettings) -> PrivacySettings) = settings.update(account) { it.copy(privacy = change(it.privacy)) }
    override val presenceIsPublic = state { it.presenceIsPublic }
    override val typingIsPublic = state { it.typingIsPublic }
    override val readMarkerIsPublic = state { it.readMarkerIsPublic }
    override val redactionWarningIsEnabled = state { it.redactionWarningIsEnabled }
    override val canBlockInvites = MutableStateFlow(true)
    override val blockInvites = state { it.blockInvites }
    override fun togglePresenceIsPublic() = change { it.copy(presenceIsPublic = !it.presenceIsPublic) }
    override fun toggleTypingIsPublic() = change { it.copy(typingIsPublic = !it.typingIsPublic) }
    override fun toggleReadMarkerIsPublic() = change { it.copy(readMarkerIsPublic = !it.readMarkerIsPublic) }
    override fun toggleRedactionWarningIsEnabled() = change { it.copy(redactionWarningIsEnabled = !it.redactionWarningIsEnabled) }
    override fun toggleBlockInvites() = change { it.copy(blockInvites = !it.blockInvites) }
}

class PrivacySettingsAllAccountsViewModelImpl(
    accounts: List<UserId>,
    private val routes: RouteStack,
    settings: AccountSettingsStore,
    coroutineScope: CoroutineScope,
) : PrivacySettingsAllAccountsViewModel {
    override val privacySettings = accounts.associateWith { PrivacySettingsSingleAccountViewModelImpl(it, settings, coroutineScope) }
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
