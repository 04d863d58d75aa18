/*
 * Composable contract drawn from the whole RoomListViewModel; only the create signature is fixed
 * here.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.header

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel

interface AccountDataView {
    @Composable
    fun create(roomListViewModel: RoomListViewModel)
}
