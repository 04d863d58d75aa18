/*
 * Renders PowerLevelsTimelineElementViewModel through StateElement in every placement the view
 * interface defines: in the timeline, as a preview and inside both kinds of reply pill. waitFor
 * suspends until the change message is non-null, which is when StateElement starts drawing
 * anything. No clip entry is offered for this element.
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
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.state.PowerLevelsTimelineElementViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlin.reflect.KClass

class PowerLevelTimelineElementViewImpl : PowerLevelTimelineElementView {

    /**
     * Names the view-model class this view renders; it matches the interface's type argument.
     */
    override val supports: KClass<PowerLevelsTimelineElementViewModel> = PowerLevelsTimelineElementViewModel::class
    override val isFocusable: Boolean = true

    /**
     * Suspends until changeMessage first emits a non-null value and discards that value; if the
     * message stays null, this never returns.
     */
    override suspend fun waitFor(element: PowerLevelsTimelineElementViewModel) {
        element.changeMessage.filterNotNull().first()
    }

    /**
     * Always null, so this element supplies nothing to copy.
     */
    @Composable
    override fun getClipEntry(
        holder: BaseTimelineElementHolderViewModel,
        element: PowerLevelsTimelineElementViewModel
    ): ClipEntry? = null

    @Composable
    override fun createInTimeline(
        holder: BaseTimelineElementHolderViewModel,
        element: PowerLevelsTimelineElementViewModel,
        index: Int
    ) {
        // holder and index are not used, so the output does not depend on position.
        StateElement(element)
    }

    @Composable
    override fun createAsPreview(
        holder: TimelineElementHolderViewModel,
        element: PowerLevelsTimelineElementViewModel,
        index: Int
    ) {
        // The preview uses the same rendering as the timeline entry.
        StateElement(element)
    }


    @Composable
    override fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: PowerLevelsTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) {
        // StateElement is passed as the pill's content lambda; with a null message that content
        // draws nothing.
        ReferencedMessagePill(holder, element, modifier, interactionSource, {
            StateElement(element)
        })
    }

    @Composable
    override fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: PowerLevelsTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) {
        // Same body as createReplyInTimeline; the two differ only in which interface method they
        // implement.
        ReferencedMessagePill(holder, element, modifier, interactionSource, {
            StateElement(element)
        })
    }
}
