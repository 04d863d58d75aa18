/*
 * Declares the appearance settings view contract, a composable create taking an
 * AppearanceSettingsViewModel.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.settings.AppearanceSettingsViewModel

interface AppearanceSettingsView {
    @Composable
    fun create(appearanceSettingsViewModel: AppearanceSettingsViewModel)
}
