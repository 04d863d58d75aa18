/*
 * Declares the Compose contract for rendering privacy settings of all accounts from a view model.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.settings.PrivacySettingsAllAccountsViewModel

interface PrivacySettingsView {

    @Composable
    fun create(viewModel: PrivacySettingsAllAccountsViewModel)
}
