/*
 * Declares a composable contract for rendering the leave-room part of room settings from a
 * RoomSettingsViewModel.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

interface RoomSettingsLeaveRoomView {
    @Composable
    fun create(viewModel: RoomSettingsViewModel)
}
