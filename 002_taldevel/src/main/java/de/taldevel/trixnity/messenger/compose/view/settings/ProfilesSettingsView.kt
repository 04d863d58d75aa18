/*
 * Declares the Compose contract for rendering profile settings from a ProfilesSettingsViewModel.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.settings.ProfilesSettingsViewModel

interface ProfilesSettingsView {

    @Composable
    fun create(viewModel: ProfilesSettingsViewModel)
}
