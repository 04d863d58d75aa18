/*
 * Composes the room list's search view by passing the view model to whichever ShowSearchView
 * implementation DI supplies, so the concrete UI lives outside this function.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.header

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel

@Composable
fun ShowSearch(
    roomListViewModel: RoomListViewModel
) {
    val showSearchView = DI.get<ShowSearchView>()
    showSearchView.create(roomListViewModel)
}
