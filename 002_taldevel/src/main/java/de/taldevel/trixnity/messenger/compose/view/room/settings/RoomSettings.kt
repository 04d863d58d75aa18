/*
 * Shows room settings in a full-width box, pinned to the end edge at full height. Rendering is
 * handed to a RoomSettingsView instance, which receives the view model and the single-pane flag
 * unchanged.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

@Composable
fun RoomSettingsContainer(
    roomSettingsViewModel: RoomSettingsViewModel,
    isSinglePane: Boolean,
) {
    Box(
        modifier = Modifier.fillMaxWidth().clickable(enabled = false, onClick = { })
    ) {
        // CenterEnd anchors the settings to the end edge and centers them vertically, while
        // fillMaxHeight stretches them to the parent's height.
        Box(modifier = Modifier.fillMaxHeight().align(Alignment.CenterEnd)) {
            RoomSettings(roomSettingsViewModel, isSinglePane)
        }
    }
}

@Composable
fun RoomSettings(roomSettingsViewModel: RoomSettingsViewModel, isSinglePane: Boolean) {
    // A new lookup through the imported get helper runs on each recomposition, and create then
    // draws the settings.
    val roomSettingsView = get<RoomSettingsView>()
    roomSettingsView.create(roomSettingsViewModel, isSinglePane)
}
