/*
 * Declares a single-method contract for composing a room screen from a RoomViewModel, so an
 * implementation can be given as a lambda.
 */
package de.taldevel.trixnity.messenger.compose.view.room

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.RoomViewModel

/**
 * @see de.taldevel.trixnity.messenger.viewmodel.room.RoomViewModel
 */
fun interface RoomView {
    @Composable
    fun create(roomViewModel: RoomViewModel)
}
