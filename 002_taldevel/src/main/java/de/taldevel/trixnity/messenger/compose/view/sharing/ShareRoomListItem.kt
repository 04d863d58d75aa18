package de.taldevel.trixnity.messenger.compose.view.sharing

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

/** A room the shared data can be sent to; the chosen room has a check mark. */
@Composable
fun ShareRoomListItem(element: RoomListElementViewModel, viewModel: ShareDataViewModel) {
    val selectedRoomId by viewModel.selectedRoomId.collectAsState()
    ThemedListItem(
        headlineContent = { Text(element.roomId.toString()) },
        modifier = Modifier.fillMaxWidth(),
        style = MaterialTheme.components.listItem,
        trailingContent = if (selectedRoomId == element.roomId) ({ Icon(Icons.Default.Check, null) }) else null,
    )
}
