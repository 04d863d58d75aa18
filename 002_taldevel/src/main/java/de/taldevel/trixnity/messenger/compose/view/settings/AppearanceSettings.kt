/*
 * Composable entry point for the appearance settings screen: it obtains an AppearanceSettingsView
 * through get and passes the view model to that view's create.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.settings.AppearanceSettingsViewModel

@Composable
fun AppearanceSettings(appearanceSettingsViewModel: AppearanceSettingsViewModel) {
    get<AppearanceSettingsView>().create(appearanceSettingsViewModel)
}
