/*
 * Shows a scrolling settings screen titled with the notification settings text; its back action is
 * the view model's back.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.settings.NotificationSettingsAllAccountsViewModel

/** The notification settings of each account, one card each. */
class NotificationsSettingsViewImpl : NotificationsSettingsView {
    @Composable
    override fun create(viewModel: NotificationSettingsAllAccountsViewModel) {
        ScrollingSettingsScreen(get<I18nView>().notificationSettings(), viewModel::back) {
            // Draws one NotificationSettingsSingleAccount per entry, in list order. An empty list
            // leaves only the header.
            viewModel.notificationSettings.forEach { NotificationSettingsSingleAccount(it) }
        }
    }
}
