/*
 * Contract for a composable that draws the user settings screen from the settings view model and
 * the main view model.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.MainViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.UserSettingsViewModel

interface UserSettingsView {
    @Composable
    fun create(userSettingsViewModel: UserSettingsViewModel, mainViewModel: MainViewModel)
}
