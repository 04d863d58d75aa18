package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsContainer
import de.taldevel.trixnity.messenger.compose.view.root.IsSinglePane
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

@Composable
private fun BoxScope.RoomSettingsEntry() {
    val model: RoomSettingsViewModel = rememberComponent()
    // Unlike the other entries, this container also takes the pane mode, read from IsSinglePane at
    // this composition point.
    RoomSettingsContainer(model, IsSinglePane.current)
}
