/*
 * Renders the user settings screen and the rows that lead to each settings page. UserSettings
 * looks up a UserSettingsView by type with get and passes it both view models, so the layout is
 * defined in that view. Each button composable fetches I18nView the same way for its label. It
 * then draws a ThemedListItemButton whose click only calls the matching show method on
 * UserSettingsViewModel, so navigation happens in the view model. Every row has the same minimum
 * height and a leading icon, so the rows line up when stacked.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItemButton
import de.taldevel.trixnity.messenger.viewmodel.MainViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.UserSettingsViewModel

@Composable
fun UserSettings(userSettingsViewModel: UserSettingsViewModel, mainViewModel: MainViewModel) {
    val userSettingsView = get<UserSettingsView>()
    // create runs on every recomposition of UserSettings and receives the same two view models
    // that were passed in.
    userSettingsView.create(userSettingsViewModel, mainViewModel)
}

@Composable
fun AccountsInfoButton(userSettingsViewModel: UserSettingsViewModel) {
    val i18n = get<I18nView>()
    // The 72.dp lower bound keeps the row at least that tall even when the label is short, while
    // longer text can make it taller. The icon's content description is null, so screen readers
    // announce only the headline text.
    ThemedListItemButton(
        headlineContent = { Text(i18n.accountYourAccounts()) },
        onClick = { userSettingsViewModel.showAccounts() },
        modifier = Modifier.heightIn(min = 72.dp),
        leadingContent = { Icon(Icons.Default.AccountCircle, null) },
    )
}

@Composable
fun ProfilesSettingsButton(userSettingsViewModel: UserSettingsViewModel) {
    val i18n = get<I18nView>()
    ThemedListItemButton(
        headlineContent = { Text(i18n.profilesSettings()) },
        onClick = { userSettingsViewModel.showProfilesSettings() },
        modifier = Modifier.heightIn(min = 72.dp),
        leadingContent = { Icon(Icons.Default.Person, null) },
    )
}

@Composable
fun AppearanceSettingsButton(userSettingsViewModel: UserSettingsViewModel) {
    val i18n = get<I18nView>()
    ThemedListItemButton(
        headlineContent = { Text(i18n.appearanceTitle()) },
        onClick = { userSettingsViewModel.showAppearanceSettings() },
        modifier = Modifier.heightIn(min = 72.dp),
        leadingContent = { Icon(Icons.Default.Face, null) },
    )
}

@Composable
fun PrivacySettingsButton(userSettingsViewModel: UserSettingsViewModel) {
    val i18n = get<I18nView>()
    ThemedListItemButton(
        headlineContent = { Text(i18n.privacyTitle()) },
        onClick = { userSettingsViewModel.showPrivacySettings() },
        modifier = Modifier.heightIn(min = 72.dp),
        leadingContent = { Icon(Icons.Default.Lock, null) },
    )
}

@Composable
fun DeviceSettingsButton(userSettingsViewModel: UserSettingsViewModel) {
    val i18n = get<I18nView>()
    ThemedListItemButton(
        headlineContent = { Text(i18n.devicesTitle()) },
        onClick = { userSettingsViewModel.showDeviceSettings() },
        modifier = Modifier.heightIn(min = 72.dp),
        leadingContent = { Icon(Icons.Default.Phone, null) },
    )
}

@Composable
fun NotificationsSettingsButton(userSettingsViewModel: UserSettingsViewModel) {
    val i18n = get<I18nView>()
    // Unlike the other rows, this label is capitalized for the current locale, so a lowercase
    // string such as "notifications" shows as "Notifications".
    ThemedListItemButton(
        headlineContent = { Text(i18n.commonNotifications().capitalize(Locale.current)) },
        onClick = { userSettingsViewModel.showNotificationsSettings() },
        modifier = Modifier.heightIn(min = 72.dp),
        leadingContent = { Icon(Icons.Default.Notifications, null) },
    )
}
