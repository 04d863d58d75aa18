/*
 * Rendering contract for a timeline element's dev info, which TimelineElementDevInfo resolves from
 * DI.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.settings.TimelineElementDevInfoViewModel

interface TimelineElementDevInfoView {
    @Composable
    fun create(viewModel: TimelineElementDevInfoViewModel)
}
