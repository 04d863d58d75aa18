/*
 * Draws avatar-change state events in a room timeline as a centered indicator in the theme's
 * tertiary colors, holding the element's change message as text. The timeline, preview and both
 * reply variants all render through the private StateElement. The reply variants wrap it in
 * ReferencedMessagePill. waitFor suspends until changeMessage emits a non-null value, the same
 * condition under which StateElement draws anything.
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
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.state.AvatarStateTimelineElementViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class AvatarStateTimelineElementViewImpl : AvatarStateTimelineElementView {
    override val supports = AvatarStateTimelineElementViewModel::class

    override suspend fun waitFor(element: AvatarStateTimelineElementViewModel) {
        // Completes on the first non-null message and ignores any earlier nulls. If the flow ends
        // without one, first() throws NoSuchElementException.
        element.changeMessage.filterNotNull().first()
    }

    override val isFocusable: Boolean = false

    @Composable
    override fun createInTimeline(
        holder: BaseTimelineElementHolderViewModel,
        element: AvatarStateTimelineElementViewModel,
        index: Int,
    ) {
        StateElement(element)
    }

    @Composable
    override fun createAsPreview(
        holder: TimelineElementHolderViewModel,
        element: AvatarStateTimelineElementViewModel,
        index: Int,
    ) {
        StateElement(element)
    }

    @Composable
    override fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: AvatarStateTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) {
        // The pill gets the same indicator as its content, so a quoted avatar change looks like it
        // does in the timeline.
        ReferencedMessagePill(holder, element, modifier, interactionSource) {
            StateElement(element)
        }
    }

    @Composable
    override fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: AvatarStateTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) {
        ReferencedMessagePill(holder, element, modifier, interactionSource) {
            StateElement(element)
        }
    }

    @Composable
    override fun getClipEntry(
        holder: BaseTimelineElementHolderViewModel,
        element: AvatarStateTimelineElementViewModel
    ): ClipEntry? {
        // Always null: this element type supplies no clipboard entry.
        return null
    }

    @Composable
    private fun StateElement(element: AvatarStateTimelineElementViewModel) {
        // nothing is shown until the change message is known
        element.changeMessage.collectAsState(null).value?.let {
            // collectAsState starts from null, so the first composition draws nothing. The
            // indicator appears once the flow yields a message, and disappears again if it later
            // yields null.
            Indicator(color = MaterialTheme.colorScheme.tertiary, centered = true) {
                IndicatorText(it, color = MaterialTheme.colorScheme.onTertiary)
            }
        }
    }
}
