package de.taldevel.trixnity.messenger.compose.view.roomlist.room

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel

/**
 * A room list element view is a composable that is used to render a room in the room list.
 */
fun interface RoomListElementView {
    /**
     * @param index Specifies the index in the full room list.
     * @param roomListElementViewModel Represents one room list element.
     * @param showRoomTime Specify whether the last message time gets displayed as a time or date string.
     */
    @Composable
    fun create(
        roomListViewModel: RoomListViewModel,
        roomListElementViewModel: RoomListElementViewModel,
        index: Int,
        showRoomTime: Boolean,
    )
}
