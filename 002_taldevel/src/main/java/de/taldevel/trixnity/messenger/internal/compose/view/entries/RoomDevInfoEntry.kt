package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomDevInfoContainer
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomDevInfoViewModel

/**
 * Private extension on BoxScope: callable only from this file and only inside a Box content block.
 */
@Composable
private fun BoxScope.RoomDevInfoEntry() {
    val model: RoomDevInfoViewModel = rememberComponent()
    RoomDevInfoContainer(model)
}
