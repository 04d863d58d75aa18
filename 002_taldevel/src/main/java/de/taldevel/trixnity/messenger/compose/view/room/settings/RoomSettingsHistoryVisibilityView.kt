/*
 * Contract for a composable that draws a room's history visibility settings from the room settings
 * view model it is given.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

interface RoomSettingsHistoryVisibilityView {
    @Composable
    fun create(roomSettingsViewModel: RoomSettingsViewModel)
}
