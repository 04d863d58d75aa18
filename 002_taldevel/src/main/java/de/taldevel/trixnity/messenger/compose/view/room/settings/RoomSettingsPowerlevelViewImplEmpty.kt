/*
 * Fulfils the power level view with a create that emits nothing, so no power level control
 * appears.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

class RoomSettingsPowerlevelViewImplEmpty : RoomSettingsPowerlevelView {
    @Composable
    override fun create(model: RoomSettingsViewModel) {
    }
}
