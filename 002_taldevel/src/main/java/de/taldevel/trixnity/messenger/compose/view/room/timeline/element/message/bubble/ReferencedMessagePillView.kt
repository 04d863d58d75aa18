/*
 * Contract for the composable that renders a pill for a referenced message. It receives the holder
 * and element view models, a modifier, an interaction source supplied by the caller, and a content
 * slot to show inside.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementViewModel

interface ReferencedMessagePillView {
    @Composable
    fun create(
        holder: TimelineElementHolderViewModel,
        element: TimelineElementViewModel<*>,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
        content: @Composable() (() -> Unit),
    )
}
