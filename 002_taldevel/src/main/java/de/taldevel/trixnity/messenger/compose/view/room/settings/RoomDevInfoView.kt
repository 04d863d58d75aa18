/*
 * Declares the composable contract for rendering a room's developer info from its view model.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomDevInfoViewModel

interface RoomDevInfoView {
    @Composable
    fun create(viewModel: RoomDevInfoViewModel)
}
