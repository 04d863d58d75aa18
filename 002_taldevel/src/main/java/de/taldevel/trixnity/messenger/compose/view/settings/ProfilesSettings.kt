/*
 * Composable entry point for profile settings: it fetches the ProfilesSettingsView implementation
 * from DI and passes the given view model to it for rendering.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.settings.ProfilesSettingsViewModel

@Composable
fun ProfilesSettings(profilesSettingsViewModel: ProfilesSettingsViewModel) {
    val profilesSettingsView = DI.get<ProfilesSettingsView>()
    profilesSettingsView.create(profilesSettingsViewModel)
}
