/*
 * Draws the room-list header inside a HeaderSurface: an outer row held to the minimum header
 * height wraps a padded, full-width inner row. From left to right that row holds the account
 * avatar, an optional close-profile control, the search control and the account options. The
 * account view model is read from the room-list model and passed to both the avatar and the
 * options.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.header

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.common.HeaderSurface
import de.taldevel.trixnity.messenger.compose.view.common.modifier.minHeaderHeight
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel

class AccountDataViewImpl: AccountDataView {
    @Composable
    override fun create(roomListViewModel: RoomListViewModel) {
        val accountViewModel = roomListViewModel.accountViewModel
        HeaderSurface {
            Row(
                modifier = Modifier.minHeaderHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The inner row adds 10 dp side and 4 dp top and bottom padding and fills the
                // width, so its children start at the left edge.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AccountAvatar(accountViewModel)
                    // The close control is only composed while closeProfileNeeded is true, and
                    // pressing it calls closeProfile on the same room-list model.
                    if (roomListViewModel.closeProfileNeeded) {
                        CloseProfile(closeProfile = { roomListViewModel.closeProfile() })
                    }

                    ShowSearch(roomListViewModel)
                    AccountOptions(accountViewModel, roomListViewModel)
                }
            }
        }
    }
}
