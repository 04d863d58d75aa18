package de.taldevel.trixnity.messenger.compose.view.roomlist.room

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListElementViewModel

/** The room element's view model holds no state that a symbol shows, so none is drawn. */
class RoomListElementSymbolsViewImpl : RoomListElementSymbolsView {
    @Composable
    override fun create(roomListElementViewModel: RoomListElementViewModel) {
    }
}
