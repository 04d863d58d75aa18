package de.taldevel.trixnity.messenger.compose.view.roomlist.room

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListElementViewModel

/**
 * Show an element that represents a joined state.
 *
 * @param showRoomTime Specify whether the last message time gets displayed as a time or date string
 */
@Composable
fun JoinedRoom(
    roomListElementViewModel: RoomListElementViewModel,
    showRoomTime: Boolean,
) {
    // The JoinedRoomListView bound in DI is looked up on each call and decides how joined rooms
    // render.
    DI.current.get<JoinedRoomListView>().create(roomListElementViewModel, showRoomTime)
}
