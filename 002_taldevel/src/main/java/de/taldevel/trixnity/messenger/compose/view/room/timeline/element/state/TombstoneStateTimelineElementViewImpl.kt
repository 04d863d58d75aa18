/*
 * Connects tombstone state events to the timeline view system. The supports property names the
 * view model class this view handles, and waitFor suspends until that element has a change
 * message. Every rendering entry point delegates to StateElement, so the timeline entry and the
 * preview look the same. The two reply variants wrap that same indicator in ReferencedMessagePill,
 * so a reply quoting a tombstone shows the same indicator inside the pill.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.state

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry

import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.ReferencedMessagePill
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.state.TombstoneStateTimelineElementViewModel

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

import kotlin.reflect.KClass

class TombstoneStateTimelineElementViewImpl() : TombstoneStateTimelineElementView {

    override val supports: KClass<TombstoneStateTimelineElementViewModel> = TombstoneStateTimelineElementViewModel::class

    override suspend fun waitFor(element: TombstoneStateTimelineElementViewModel) {
        // Calling first() on the filtered flow returns at the first non-null message and drops the
        // value; if no message ever arrives, the caller stays suspended until its coroutine is
        // cancelled.
        element.changeMessage.filterNotNull().first()
    }

    override val isFocusable = true

    @Composable
    override fun createInTimeline(
        holder: BaseTimelineElementHolderViewModel,
        element: TombstoneStateTimelineElementViewModel,
        index: Int
    ) {
        StateElement(element)
    }

    @Composable
    override fun createAsPreview(
        holder: TimelineElementHolderViewModel,
        element: TombstoneStateTimelineElementViewModel,
        index: Int
    ) {
        StateElement(element)
    }

    @Composable
    override fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: TombstoneStateTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) {
        // The holder, modifier and interaction source go to the pill unchanged, and only the inner
        // content is specific to tombstones.
        ReferencedMessagePill(holder, element, modifier, interactionSource) {
            StateElement(element)
        }
    }

    @Composable
    override fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: TombstoneStateTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) {
        ReferencedMessagePill(holder, element, modifier, interactionSource) {
            StateElement(element)
        }
    }

    /**
     * Returning null means copying this element yields no clipboard content.
     */
    @Composable
    override fun getClipEntry(holder: BaseTimelineElementHolderViewModel, element: TombstoneStateTimelineElementViewModel): ClipEntry? = null

}
