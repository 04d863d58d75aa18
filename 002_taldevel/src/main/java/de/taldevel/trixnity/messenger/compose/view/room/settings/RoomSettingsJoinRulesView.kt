/*
 * Contract for a composable that draws join rule settings; RoomSettingsJoinRules looks up an
 * instance and calls its create.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

interface RoomSettingsJoinRulesView {
    @Composable
    fun create(roomSettingsViewModel: RoomSettingsViewModel)
}
