/*
 * Declares the composable contract that RoomSettingsExportRoom resolves from DI to draw the room
 * export settings.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

interface RoomSettingsExportRoomView {
    @Composable
    fun create(viewModel: RoomSettingsViewModel)
}
