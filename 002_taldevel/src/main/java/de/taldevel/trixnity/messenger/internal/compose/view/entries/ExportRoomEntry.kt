package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.room.settings.ExportRoomContainer
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.viewmodel.room.settings.ExportRoomViewModel

/**
 * The BoxScope receiver limits callers to a Box content block; the body itself never uses it.
 */
@Composable
private fun BoxScope.ExportRoomEntry() {
    val model: ExportRoomViewModel = rememberComponent()
    ExportRoomContainer(model)
}
