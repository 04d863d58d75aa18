/*
 * Rendering contract for a timeline element's metadata, whose two flags tell the implementation
 * whether to show readers and reactions.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.settings.TimelineElementMetadataViewModel

interface TimelineElementMetadataView {
    @Composable
    fun create(
        viewModel: TimelineElementMetadataViewModel,
        showReaders: Boolean,
        showReactions: Boolean,
    )
}
