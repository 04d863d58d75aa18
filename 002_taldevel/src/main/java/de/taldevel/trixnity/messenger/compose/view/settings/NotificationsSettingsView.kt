/*
 * Declares a contract for a composable that draws notification settings from a view model spanning
 * all accounts.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.settings.NotificationSettingsAllAccountsViewModel

interface NotificationsSettingsView {
    @Composable
    fun create(viewModel: NotificationSettingsAllAccountsViewModel)
}
