/*
 * Composes the account options by resolving an AccountOptionsView with get and passing both view
 * models through to its create method.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.header

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.roomlist.AccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel

@Composable
fun AccountOptions(accountViewModel: AccountViewModel, roomListViewModel: RoomListViewModel) {
    get<AccountOptionsView>().create(accountViewModel, roomListViewModel)
}
