/*
 * Contract for composing a room's notification settings section from its own notifications view
 * model.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsNotificationsViewModel

interface RoomSettingsNotificationsView {
    @Composable
    fun create(roomSettingsNotificationsViewModel: RoomSettingsNotificationsViewModel)
}
