/*
 * Renders the user settings screen: a full-size box holding a column with a header and a vertical
 * list of settings entry buttons. The header's back action calls closeUserSettings, each button
 * receives the same view model, and the profiles entry appears only when canShowProfilesSettings
 * is true.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import de.taldevel.trixnity.messenger.compose.view.common.Header
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.MainViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.UserSettingsViewModel

class UserSettingsViewImpl : UserSettingsView {
    @Composable
    override fun create(
        userSettingsViewModel: UserSettingsViewModel,
        mainViewModel: MainViewModel,
    ) {
        // The header title comes from this I18nView's commonSettings text, capitalized under the
        // current locale.
        val i18n: I18nView = get()
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Header(
                    onBack = userSettingsViewModel::closeUserSettings,
                    title = i18n.commonSettings().capitalize(Locale.current),
                )

                // The inner column fixes the buttons in this top-to-bottom order beneath the
                // header.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    AccountsInfoButton(userSettingsViewModel)
                    NotificationsSettingsButton(userSettingsViewModel)
                    AppearanceSettingsButton(userSettingsViewModel)
                    PrivacySettingsButton(userSettingsViewModel)
                    DeviceSettingsButton(userSettingsViewModel)
                    // When canShowProfilesSettings is false, the profiles entry is left out and
                    // the list ends with the device entry.
                    if (userSettingsViewModel.canShowProfilesSettings)
                        ProfilesSettingsButton(userSettingsViewModel)
                }
            }
        }
    }
}
