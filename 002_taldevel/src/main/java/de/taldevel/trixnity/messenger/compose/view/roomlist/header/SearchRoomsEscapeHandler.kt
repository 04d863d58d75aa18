/*
 * Handles key events for the room search by hiding it on Escape, writing false into the room list
 * view model's showSearch state. It returns whether it consumed the event.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.header

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel

internal class SearchRoomsEscapeHandler(private val roomListViewModel: RoomListViewModel) : (KeyEvent) -> Boolean {

    /**
     * Only KeyDown matches, so the KeyUp of the same Escape press returns false.
     */
    override fun invoke(keyEvent: KeyEvent): Boolean =
        if (
            keyEvent.type == KeyEventType.KeyDown
            && keyEvent.key == Key.Escape
        ) {
            roomListViewModel.showSearch.value = false
            // Returning true marks the event as consumed, so Compose does not pass it on to other
            // handlers.
            true
        } else
            false

}
