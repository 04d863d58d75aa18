package de.taldevel.trixnity.messenger.compose.view.roomlist.room

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListElementViewModel

/**
 * A room symbols element is a set of symbols that get shown in a room element view.
 */
fun interface RoomListElementSymbolsView {
    /**
     * Must be called from composition; implementations may use remember and composition locals.
     */
    @Composable
    fun create(roomListElementViewModel: RoomListElementViewModel)
}
