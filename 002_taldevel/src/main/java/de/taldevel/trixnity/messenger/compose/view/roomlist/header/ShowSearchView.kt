/*
 * Pluggable search-view contract: ShowSearch resolves an implementation through DI and calls
 * create with the room list's view model.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.header

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel

interface ShowSearchView {

    @Composable
    fun create(
        roomListViewModel: RoomListViewModel
    )
}
