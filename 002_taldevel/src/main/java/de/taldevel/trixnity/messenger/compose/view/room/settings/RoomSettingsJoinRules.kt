/*
 * Composable entry point that draws no UI itself and hands join rule rendering to the
 * RoomSettingsJoinRulesView instance that get returns.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

@Composable
fun RoomSettingsJoinRules(roomSettingsViewModel: RoomSettingsViewModel) {
    // The view model is passed along unchanged.
    get<RoomSettingsJoinRulesView>().create(roomSettingsViewModel)
}
