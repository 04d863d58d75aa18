// Messenger core stand-in: the screens' viewmodels, each holding plain state that its screen shows and changes, and
// moving along the route stack. Adding an account, password login, the room list and the timeline run through the
// project's client (ConnectingImpl.kt, RoomListImpl.kt, TimelineImpl.kt).
package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.messenger.internal.routes.roomlist.AccountsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AppearanceSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.DeviceSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.NotificationSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.PrivacySettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.ProfilesSettingsRoute
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.settings.AppInfoViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.AppearanceSettingsViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.UserSettingsViewModel
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepDummyViewModel
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepPasswordViewModel
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepRegistrationTokenViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.koin.core.module.Module
import org.koin.dsl.module

class UserSettingsViewModelImpl(private val routes: RouteStack) : UserSettingsViewModel {
    override val canShowProfilesSettings: Boolean = true
    override fun showAccounts() = routes.push(AccountsRoute)
    override fun showProfilesSettings() = routes.push(ProfilesSettingsRoute)
    override fun showAppearanceSettings() = routes.push(AppearanceSettingsRoute)
    override fun showPrivacySettings() = routes.push(PrivacySettingsRoute)
    override fun showDeviceSettings() = routes.push(DeviceSettingsRoute)
    override fun showNotificationsSettings() = routes.push(NotificationSettingsRoute)
    override fun closeUserSettings() = routes.pop()
}

class AppearanceSettingsViewModelImpl(private val routes: RouteStack) : AppearanceSettingsViewModel {
    override val isHighContrast = MutableStateFlow(false)
    override val accentColor = MutableStateFlow<Long?>(null)
    override val isFocusHighlighting = MutableStateFlow(false)
    override val canToggleSystemFont = MutableStateFlow(true)
    override val isSystemFont = MutableStateFlow(true)
    override fun setAccentColor(color: Long) {
        accentColor.value = color
    }
    override fun toggleHighContrast() = isHighContrast.update { !it }
    override fun toggleFocusHighlighting() = isFocusHighlighting.update { !it }
    override fun toggleSystemFont() = isSystemFont.update { !it }
    override fun back() = routes.pop()
}

class AppInfoViewModelImpl(private val routes: RouteStack) : AppInfoViewModel {
    override val showPrivacy = MutableStateFlow(false)
    override val showImprint = MutableStateFlow(false)
    override val showLicenses = MutableStateFlow(false)
    override fun close() = routes.pop()
}

/** The screens' viewmodels; a new one for each entry of the route stack. */
fun messengerViewModelsModule(): Module = module {
    factory<UserSettingsViewModel> { UserSettingsViewModelImpl(get()) }
    factory<AppearanceSettingsViewModel> { AppearanceSettingsViewModelImpl(get()) }
    factory<AppInfoViewModel> { AppInfoViewModelImpl(get()) }
    factory<UiaStepPasswordViewModel> { UiaStepPasswordViewModelImpl(get()) }
    factory<UiaStepRegistrationTokenViewModel> { UiaStepRegistrationTokenViewModelImpl(get()) }
    factory<UiaStepDummyViewModel> { UiaStepDummyViewModelImpl(get()) }
}

/** A password step of an authentication the homeserver asks for; submitting it ends the step. */
class UiaStepPasswordViewModelImpl(private val routes: RouteStack, userId: String = "") : UiaStepPasswordViewModel {
    override val username = TextFieldViewModelImpl(userId)
    override val password = TextFieldViewModelImpl()
    override val isSubmitting = MutableStateFlow(false)
    override val error = MutableStateFlow<String?>(null)
    override fun submit() {
        error.value = if (password.value.text.isEmpty()) "The password is missing." else null
        if (error.value == null) routes.pop()
    }
    override fun cancel() = routes.pop()
}

class UiaStepRegistrationTokenViewModelImpl(private val routes: RouteStack) : UiaStepRegistrationTokenViewModel {
    override val registrationToken = TextFieldViewModelImpl()
    override val isSubmitting = MutableStateFlow(false)
    override val error = MutableStateFlow<String?>(null)
    override fun submit() {
        error.value = if (registrationToken.value.text.isBlank()) "The registration token is missing." else null
        if (error.value == null) routes.pop()
    }
    override fun cancel() = routes.pop()
}

class UiaStepDummyViewModelImpl(private val routes: RouteStack) : UiaStepDummyViewModel {
    override val isLoading = MutableStateFlow(false)
    override val error = MutableStateFlow<String?>(null)
    override fun next() = routes.pop()
    override fun cancel() = routes.pop()
}
