/*
 * Renders a room's symbol set by resolving a RoomListElementSymbolsView through get and passing
 * the view model unchanged to its create.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.room

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListElementViewModel

@Composable
fun RoomListElementSymbols(roomListElementViewModel: RoomListElementViewModel) {
    val view = get<RoomListElementSymbolsView>()
    view.create(roomListElementViewModel)
}
