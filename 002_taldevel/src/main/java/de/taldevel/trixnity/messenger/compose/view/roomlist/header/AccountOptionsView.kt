/*
 * Declares a composable contract for rendering account options from an account view model and the
 * room list view model, so callers stay independent of the concrete UI.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.header

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.roomlist.AccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel

interface AccountOptionsView {
    @Composable
    fun create(
        accountViewModel: AccountViewModel,
        roomListViewModel: RoomListViewModel,
    )
}
