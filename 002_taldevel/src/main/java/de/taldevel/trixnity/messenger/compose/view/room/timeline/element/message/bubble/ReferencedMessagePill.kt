/*
 * Composable entry point for a referenced-message pill. It resolves a ReferencedMessagePillView
 * through get and hands every argument to its create unchanged, so the drawing comes entirely from
 * whichever implementation get returns.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementViewModel

@Composable
fun ReferencedMessagePill(
    holder: TimelineElementHolderViewModel,
    element: TimelineElementViewModel<*>,
    modifier: Modifier,
    interactionSource: MutableInteractionSource,
    content: @Composable() () -> Unit
) {
    val compose = get<ReferencedMessagePillView>()
    // create returns Unit, so returning its result only ends this composable after delegating.
    return compose.create(
        holder = holder,
        element = element,
        modifier = modifier,
        interactionSource = interactionSource,
        content = content
    )
}
