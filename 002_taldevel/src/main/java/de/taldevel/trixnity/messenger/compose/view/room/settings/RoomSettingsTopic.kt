/*
 * Renders the room topic settings by delegating to whichever RoomSettingsTopicView implementation
 * get supplies.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsTopicViewModel

@Composable
fun RoomSettingsTopic(
    roomSettingsTopicViewModel: RoomSettingsTopicViewModel
){
    // Resolved on each recomposition; the view model is passed through unchanged.
    val roomSettingsTopicView = get<RoomSettingsTopicView>()
    roomSettingsTopicView.create(roomSettingsTopicViewModel)
}
