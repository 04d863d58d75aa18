/*
 * Contract for drawing room topic settings; RoomSettingsTopic obtains an implementation and calls
 * create with the view model.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsTopicViewModel

interface RoomSettingsTopicView {
    @Composable
    fun create(roomSettingsTopicViewModel: RoomSettingsTopicViewModel)
}
