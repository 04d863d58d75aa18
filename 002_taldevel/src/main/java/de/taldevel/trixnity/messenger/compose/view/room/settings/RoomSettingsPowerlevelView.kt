/*
 * Contract for composing the power level section of the room settings screen.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

interface RoomSettingsPowerlevelView {
    @Composable
    fun create(model: RoomSettingsViewModel)
}
