/*
 * Renders a CreateStateTimelineElementViewModel as a tertiary-coloured indicator that shows the
 * element's message text. It covers the timeline, the preview and two reply pills. Every entry
 * point hands off to the private StateElement, which collects the message flow and draws nothing
 * until that flow yields a non-null value. The reply variants put that same content inside
 * ReferencedMessagePill. waitFor suspends on the same flow, so a caller can wait until there is
 * text to show.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.state

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry

import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.Indicator
import de.taldevel.trixnity.messenger.compose.view.room.timeline.IndicatorText
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.ReferencedMessagePill
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.state.CreateStateTimelineElementViewModel

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

import kotlin.reflect.KClass

class CreateStateTimelineElementViewImpl : CreateStateTimelineElementView {

    /**
     * The class object of the view model this view renders.
     */
    override val supports: KClass<CreateStateTimelineElementViewModel> = CreateStateTimelineElementViewModel::class

    @Composable
    override fun createInTimeline(
        holder: BaseTimelineElementHolderViewModel,
        element: CreateStateTimelineElementViewModel,
        index: Int,
    ) {
        // Holder and index are not read, so timeline and preview output are identical.
        StateElement(element)
    }

    @Composable
    override fun createAsPreview(
        holder: TimelineElementHolderViewModel,
        element: CreateStateTimelineElementViewModel,
        index: Int,
    ) {
        StateElement(element)
    }

    /**
     * ReferencedMessagePill receives the holder, modifier and interaction source, and StateElement
     * supplies the pill's body.
     */
    @Composable
    override fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: CreateStateTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) = ReferencedMessagePill(
        holder = holder,
        element = element,
        modifier = modifier,
        interactionSource = interactionSource,
    ) {
        StateElement(element)
    }

    /**
     * Same pill and body as createReplyInTimeline, for the reply shown while composing a message.
     */
    @Composable
    override fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: CreateStateTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) = ReferencedMessagePill(
        holder = holder,
        element = element,
        modifier = modifier,
        interactionSource = interactionSource,
    ) {
        StateElement(element)
    }

    /**
     * The element can take focus, and a11yLabel only defers to the interface default.
     */
    override val isFocusable: Boolean = true

    override fun a11yLabel(element: CreateStateTimelineElementViewModel, i18n: I18nView): String? =
        super.a11yLabel(element, i18n)

    /**
     * Returns null, so the element offers nothing to copy.
     */
    @Composable
    override fun getClipEntry(
        holder: BaseTimelineElementHolderViewModel,
        element: CreateStateTimelineElementViewModel,
    ): ClipEntry? = null

    override suspend fun waitFor(element: CreateStateTimelineElementViewModel) {
        // Returns once message emits its first non-null value, the same condition that makes
        // StateElement draw. If the flow completes without one, first throws
        // NoSuchElementException.
        element.message.filterNotNull().first()
    }

    @Composable
    private fun StateElement(
        element: CreateStateTimelineElementViewModel,
    ) {
        // The state starts at null before the first emission and recomposes on each new value, so
        // the element stays blank until a message arrives.
        val message = element.message.collectAsState(null).value
        if (message == null) {
            // skip rendering
        } else {
            Indicator(
                color = MaterialTheme.colorScheme.tertiary,
                withCorners = true,
            ) {
                // onTertiary is the colour paired with the tertiary background above, which keeps
                // the text readable on it.
                IndicatorText(message, color = MaterialTheme.colorScheme.onTertiary)
            }
        }
    }
}
