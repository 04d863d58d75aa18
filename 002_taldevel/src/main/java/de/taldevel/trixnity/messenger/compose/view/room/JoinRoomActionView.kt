/*
 * Declares one composable entry point, create, that draws the UI for a given
 * JoinRoomActionViewModel.
 */
package de.taldevel.trixnity.messenger.compose.view.room

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.JoinRoomActionViewModel

interface JoinRoomActionView {
    @Composable
    fun create(viewModel: JoinRoomActionViewModel)
}
