/*
 * Draws a single common-style button, labelled with the exportRoom text, that calls the settings
 * view model's openExportRoomView. The export itself starts only from the button in
 * ExportRoomViewImpl.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

/** The button that opens the export of the room's messages. */
class RoomSettingsExportRoomViewImpl : RoomSettingsExportRoomView {
    @Composable
    override fun create(viewModel: RoomSettingsViewModel) {
        // The click only calls openExportRoomView on the view model; nothing is exported from this
        // button.
        ThemedButton(viewModel::openExportRoomView, style = MaterialTheme.components.commonButton) {
            Text(get<I18nView>().exportRoom(), style = MaterialTheme.typography.labelLarge)
        }
    }
}
