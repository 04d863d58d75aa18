/*
 * The selection and the room name both come from state flows that are collected as Compose state,
 * so a new selection recomposes every row and moves the check mark.
 */
package de.taldevel.trixnity.messenger.compose.view.sharing

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItem
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.sharing.ShareDataViewModel

/** A room the shared data can be sent to, chosen by a click in the share's room list; the chosen room has a check mark. */
@Composable
fun ShareRoomListItem(element: RoomListElementViewModel, viewModel: ShareDataViewModel) {
    // Every row collects the same shared selection, so when it changes the row whose id matches
    // gains the check and all other rows lose it.
    val selectedRoomId by viewModel.selectedRoomId.collectAsState()
    val roomName by element.roomName.collectAsState()
    // trailingContent is null rather than an empty lambda when the row is not selected, so the
    // list item lays out no trailing slot.
    ThemedListItem(
        headlineContent = { Text(roomName) },
        modifier = Modifier.fillMaxWidth().clickable { viewModel.roomList.selectRoom(element.roomId) },
        style = MaterialTheme.components.listItem,
        trailingContent = if (selectedRoomId == element.roomId) ({ Icon(Icons.Default.Check, null) }) else null,
    )
}
