/*
 * Shows the export screen: the room name, a button that calls the view model's export, and, once
 * exportedFile holds a value, a message that exportRoomDone builds from it. The name, the file and
 * the error come from the view model's state flows, so the screen recomposes as each of them
 * changes. The error goes to the header, whose back button calls back.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.common.HeaderBackButtonType
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.viewmodel.room.settings.ExportRoomViewModel

/** Exports the room's messages to a text file and tells where it is. */
class ExportRoomViewImpl : ExportRoomView {
    @Composable
    override fun create(exportRoomViewModel: ExportRoomViewModel) {
        val i18n = get<I18nView>()
        val roomName by exportRoomViewModel.roomName.collectAsState()
        val exportedFile by exportRoomViewModel.exportedFile.collectAsState()
        val error by exportRoomViewModel.error.collectAsState()
        ExtrasPaneHeader(i18n.exportRoom(), error, exportRoomViewModel::back, HeaderBackButtonType.BACK) {
            Column(Modifier.padding(MaterialTheme.messengerDpConstants.middle)) {
                Text(roomName, style = MaterialTheme.typography.titleMedium)
                // Each click calls export again; this view neither disables the button nor checks
                // whether an export is already running.
                ThemedButton(exportRoomViewModel::export, style = MaterialTheme.components.primaryButton) {
                    Text(i18n.exportRoom(), style = MaterialTheme.typography.labelLarge)
                }
                // Nothing is shown while exportedFile is null.
                exportedFile?.let { Text(i18n.exportRoomDone(it)) }
            }
        }
    }
}
