/*
 * Declares a single-method contract for composing a screen from an ExportRoomViewModel, so an
 * implementation can be given as a lambda.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.settings.ExportRoomViewModel

fun interface ExportRoomView {
    @Composable
    fun create(exportRoomViewModel: ExportRoomViewModel)
}
