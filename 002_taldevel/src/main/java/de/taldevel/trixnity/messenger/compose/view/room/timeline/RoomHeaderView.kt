/*
 * Contract for drawing a room header: the caller passes flags for the back button and info
 * display.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.RoomHeaderViewModel

interface RoomHeaderView {
    @Composable
    fun create(
        viewModel: RoomHeaderViewModel,
        showBackButton: Boolean,
        showInfo: Boolean,
    )
}
