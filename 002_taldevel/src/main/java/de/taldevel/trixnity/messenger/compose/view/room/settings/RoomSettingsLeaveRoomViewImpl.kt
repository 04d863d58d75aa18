/*
 * Renders the room-settings entry for leaving a room as a destructive-styled button with a logout
 * icon and a label. Both the label and the icon's content description come from the view model's
 * leaveRoomSettingEntryText state. A click does not leave the room directly; it asks the view
 * model to open a warning dialog, which puts the confirmation step in front of the action.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

class RoomSettingsLeaveRoomViewImpl : RoomSettingsLeaveRoomView {
    @Composable
    override fun create(
        roomSettingsViewModel: RoomSettingsViewModel
    ) {
        // collectAsState subscribes during composition, so each new text value recomposes this
        // view and updates the label and the icon description together.
        val leaveRoomSettingEntryText =
            roomSettingsViewModel.leaveRoomSettingEntryText.collectAsState().value

        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon size, the spacer width and the button style all come from
            // destructiveButton, so changing that theme entry keeps the three consistent.
            ThemedButton(
                onClick = { roomSettingsViewModel.openLeaveRoomWarningDialog() },
                style = MaterialTheme.components.destructiveButton,
                content = {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Logout,
                        contentDescription = leaveRoomSettingEntryText,
                        modifier = Modifier.size(MaterialTheme.components.destructiveButton.iconSize),
                    )
                    Spacer(Modifier.size(MaterialTheme.components.destructiveButton.iconSpacing))
                    Text(leaveRoomSettingEntryText, style = MaterialTheme.typography.labelLarge)
                }
            )
        }
    }
}
