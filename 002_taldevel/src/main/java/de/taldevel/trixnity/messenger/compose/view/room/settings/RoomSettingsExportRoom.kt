/*
 * Renders the room export settings by looking up a RoomSettingsExportRoomView from DI and handing
 * it the view model.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

@Composable
fun RoomSettingsExportRoom(roomSettingsViewModel: RoomSettingsViewModel) {
    // The lookup runs on every recomposition, because nothing here remembers the instance.
    DI.get<RoomSettingsExportRoomView>().create(roomSettingsViewModel)
}
