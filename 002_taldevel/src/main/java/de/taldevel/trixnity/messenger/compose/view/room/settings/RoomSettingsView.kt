/*
 * Contract for rendering room settings from a RoomSettingsViewModel.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

interface RoomSettingsView {

    /**
     * The caller supplies isEnabled separately from the view model.
     */
    @Composable
    fun create(
        roomSettingsViewModel: RoomSettingsViewModel,
        isEnabled: Boolean
    )

}
