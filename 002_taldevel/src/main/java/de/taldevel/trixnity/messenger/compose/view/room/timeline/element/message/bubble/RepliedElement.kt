/*
 * Shows the timeline element that a message replies to. It reads the holder's replied-element
 * flow, then that holder's element flow, and passes both to the injected view selector's reply
 * renderer with a clickable modifier that jumps to the replied element. Nothing is drawn until
 * both values are non-null.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementViewSelector
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementViewModel

@Composable
internal fun RepliedElement(holder: BaseTimelineElementHolderViewModel) {
    val timelineElementViewSelector = DI.get<TimelineElementViewSelector>()
    // A change of replied holder recomposes this function. The inner element flow is collected
    // only once a holder exists.
    val repliedElementHolder: TimelineElementHolderViewModel? = holder.repliedElement.collectAsState().value
    val repliedElement: TimelineElementViewModel<*>? = repliedElementHolder?.element?.collectAsState()?.value
    // Remembered so that one interaction source survives recomposition and is shared by the click
    // modifier and the rendered reply.
    val interactionSource = remember { MutableInteractionSource() }

    if (repliedElementHolder != null && repliedElement != null) {
        Box(modifier = Modifier.padding(top = 10.dp, start = 10.dp, end = 10.dp)) {
            // The click lambda is remembered per replied holder, so a new holder gets a fresh
            // lambda that calls its own jumpTo.
            timelineElementViewSelector.createReplyInTimeline(
                repliedElementHolder,
                repliedElement,
                Modifier.buttonPointerModifier().clickable(
                    interactionSource = interactionSource,
                    indication = LocalIndication.current,
                    onClick = remember(repliedElementHolder) { { repliedElementHolder.jumpTo() } },
                ),
                interactionSource,
            )
        }
    }
}
