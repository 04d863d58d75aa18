/*
 * Declares the account settings view contract: one composable create that takes an
 * AccountsViewModel.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountsViewModel

interface AccountsSettingsView {
    @Composable
    fun create(accountsViewModel: AccountsViewModel)
}
