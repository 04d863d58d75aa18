package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsSecurityViewModel

/**
 * Content of the room security settings.
 */
fun interface RoomSettingsSecurityView {
    /**
     * @param model The room security settings view model
     */
    @Composable
    fun create(model: RoomSettingsSecurityViewModel)
}
