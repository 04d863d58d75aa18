/*
 * Renders a redacted timeline event by putting the same RedactedMessageElement content into
 * different containers depending on where it appears. The timeline and preview paths wrap it in a
 * MessageBubble, and the two reply paths wrap it in a ReferencedMessagePill. waitFor lets a caller
 * hold off until the element's message flow has produced a value. getClipEntry always yields null,
 * so a redacted element has nothing to copy.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.MessageBubble
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.ReferencedMessagePill
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.RedactedTimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlin.reflect.KClass

class RedactedTimelineElementViewImpl : RedactedTimelineElementView {
    /**
     * Reports the view model class this view accepts, which matches the generic type of every
     * element parameter below.
     */
    override val supports: KClass<RedactedTimelineElementViewModel> = RedactedTimelineElementViewModel::class

    // Suspends until the element's message is available.
    override suspend fun waitFor(element: RedactedTimelineElementViewModel) {
        // filterNotNull drops null emissions, and first returns on the first non-null value and
        // then stops collecting. If the flow completes having emitted only nulls, first throws
        // NoSuchElementException.
        element.message.filterNotNull().first()
    }

    override val isFocusable: Boolean get() = true

    @Composable
    override fun createInTimeline(
        holder: BaseTimelineElementHolderViewModel,
        element: RedactedTimelineElementViewModel,
        index: Int,
    ) {
        // The index is passed through unchanged to MessageBubble, and the bubble content is the
        // shared redacted element.
        MessageBubble(holder, index = index) { RedactedMessageElement(element) }
    }

    @Composable
    override fun createAsPreview(
        holder: TimelineElementHolderViewModel,
        element: RedactedTimelineElementViewModel,
        index: Int,
    ) {
        // This is the same call as the timeline path, except that isPreview is true.
        MessageBubble(holder, isPreview = true, index = index) { RedactedMessageElement(element) }
    }

    @Composable
    override fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: RedactedTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) {
        ReferencedMessagePill(holder, element, modifier, interactionSource) { RedactedMessageElement(element) }
    }

    @Composable
    override fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: RedactedTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) {
        // This is identical to the timeline reply, so a reply shown while composing looks the
        // same.
        ReferencedMessagePill(holder, element, modifier, interactionSource) { RedactedMessageElement(element) }
    }

    /**
     * Returns null for every element, so there is no clipboard content.
     */
    @Composable
    override fun getClipEntry(holder: BaseTimelineElementHolderViewModel, element: RedactedTimelineElementViewModel): ClipEntry? =
        null
}
