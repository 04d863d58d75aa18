/*
 * Renders a knocking room's list entry by handing the view model to whichever KnockRoomListElement
 * get supplies, so the layout lives in that implementation.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.room

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListElementViewModel

@Composable
fun Knock(roomListElementViewModel: RoomListElementViewModel) {
    get<KnockRoomListElement>().create(roomListElementViewModel)
}
