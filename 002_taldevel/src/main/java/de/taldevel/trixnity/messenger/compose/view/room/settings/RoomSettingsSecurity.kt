/*
 * Renders the room security settings and a confirmation dialog shown before encryption is turned
 * on for a room. The settings screen itself is drawn by the RoomSettingsSecurityView instance that
 * get resolves, which is handed the same view model. The dialog reads the view model's isChat flow
 * to choose chat or group wording. Dismissing, cancelling and confirming all call
 * closeEnableEncryptionWarning on that view model.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogContent
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogFooter
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogHeader
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedModalDialog
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsSecurityViewModel

@Composable
fun RoomSettingsSecurity(roomSettingsSecurityViewModel: RoomSettingsSecurityViewModel) =
    get<RoomSettingsSecurityView>().create(roomSettingsSecurityViewModel)

@Composable
fun RoomSettingsEnableEncryptionWarning(
    roomSettingsSecurityViewModel: RoomSettingsSecurityViewModel,
) {
    val i18n = get<I18nView>()
    // collectAsState recomposes the dialog whenever isChat emits, so the title and message switch
    // wording together.
    val isChat = roomSettingsSecurityViewModel.isChat().collectAsState().value

    ThemedModalDialog(
        onDismissRequest = roomSettingsSecurityViewModel::closeEnableEncryptionWarning,
    ) {
        ModalDialogHeader {
            Text(if (isChat) i18n.roomSettingsEnableEncryptionWarningTitleChat() else i18n.roomSettingsEnableEncryptionWarningTitleGroup())
        }
        ModalDialogContent {
            Text(if (isChat) i18n.roomSettingsEnableEncryptionWarningMessageChat() else i18n.roomSettingsEnableEncryptionWarningMessageGroup())
        }
        ModalDialogFooter {
            // Cancel only closes the warning and leaves encryption unchanged.
            ThemedButton(
                onClick = roomSettingsSecurityViewModel::closeEnableEncryptionWarning,
                style = MaterialTheme.components.commonButton,
            ) {
                Text(i18n.actionCancel())
            }
            // Calls enableEncryption first and closeEnableEncryptionWarning second, so the
            // encryption request is made before the view model is asked to close the warning.
            ThemedButton(
                onClick = {
                    roomSettingsSecurityViewModel.enableEncryption()
                    roomSettingsSecurityViewModel.closeEnableEncryptionWarning()
                },
                style = MaterialTheme.components.primaryButton,
            ) {
                Text(i18n.roomEnableEncryptionWarningConfirmation())
            }
        }
    }
}
