/*
 * Shows the leave-room settings entry and a confirmation dialog for leaving or forgetting a room.
 * RoomSettingsLeaveRoom hands the view model to a RoomSettingsLeaveRoomView resolved through get.
 * The warning dialog takes its title, message, confirm label and isLeave flag from the view
 * model's state. Dismissing the dialog or pressing cancel both call closeLeaveRoomWarningDialog.
 * Confirming runs either forgetRoom or leaveRoom and then closes the dialog.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogContent
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogFooter
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogHeader
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedModalDialog
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

@Composable
fun RoomSettingsLeaveRoom(roomSettingsViewModel: RoomSettingsViewModel) {
    // Rendering is left to the resolved view's create, which receives the same view model.
    val view = get<RoomSettingsLeaveRoomView>()
    view.create(roomSettingsViewModel)
}

@Composable
fun RoomSettingsLeaveRoomWarning(roomSettingsViewModel: RoomSettingsViewModel) {
    val i18n = get<I18nView>()

    // Each collectAsState subscription recomposes the dialog whenever that value changes.
    val isLeave = roomSettingsViewModel.isLeave.collectAsState().value
    val title = roomSettingsViewModel.leaveRoomWarningTitle.collectAsState().value
    val message = roomSettingsViewModel.leaveRoomWarningMessage.collectAsState().value
    val confirm = roomSettingsViewModel.leaveRoomWarningConfirmButtonText.collectAsState().value

    ThemedModalDialog(
        onDismissRequest = remember(roomSettingsViewModel) { { roomSettingsViewModel.closeLeaveRoomWarningDialog() } },
    ) {
        ModalDialogHeader {
            Text(title)
        }
        ModalDialogContent {
            Text(message)
        }
        ModalDialogFooter {
            ThemedButton(
                onClick = remember(roomSettingsViewModel) { { roomSettingsViewModel.closeLeaveRoomWarningDialog() } },
                style = MaterialTheme.components.commonButton,
            ) {
                Text(i18n.actionCancel())
            }
            ThemedButton(
                onClick = remember(isLeave, roomSettingsViewModel) {
                    {
                        // If isLeave is true this calls forgetRoom, otherwise leaveRoom.
                        if (isLeave) roomSettingsViewModel.forgetRoom()
                        else roomSettingsViewModel.leaveRoom()
                        // The dialog closes in both branches, after the chosen action is called.
                        roomSettingsViewModel.closeLeaveRoomWarningDialog()
                    }
                },
                style = MaterialTheme.components.primaryButton,
            ) {
                Text(confirm)
            }
        }
    }
}
