/*
 * Adapts text-based messages to the timeline element contract. The timeline and preview forms
 * share TextBasedRoomMessageTimelineElementView and differ only in its boolean preview flag.
 * Replies use two separate composables, one for the timeline and one for the message being
 * composed.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementView
import de.taldevel.trixnity.messenger.compose.view.util.toClipEntry
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel.TextBased

/** Shows text, notice and emote messages in their bubble, and as the message a reply refers to. */
class TextBasedRoomMessageTimelineElementViewImpl : TimelineElementView<TextBased<*>> {
    override val supports = TextBased::class

    /**
     * The third argument false marks this as the normal timeline form, not a preview.
     */
    @Composable
    override fun createInTimeline(holder: BaseTimelineElementHolderViewModel, element: TextBased<*>, index: Int) =
        TextBasedRoomMessageTimelineElementView(holder, element, false, index)

    /**
     * true is the preview flag, which the timeline form passes as false.
     */
    @Composable
    override fun createAsPreview(holder: TimelineElementHolderViewModel, element: TextBased<*>, index: Int) =
        TextBasedRoomMessageTimelineElementView(holder, element, true, index)

    @Composable
    override fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: TextBased<*>,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) = TextReplyInTimeline(holder, element, modifier, interactionSource)

    /**
     * Unlike the timeline reply, the reply shown above the message being composed has its own
     * composable, TextReplyInSendMessage.
     */
    @Composable
    override fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: TextBased<*>,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) = TextReplyInSendMessage(holder, element, modifier, interactionSource)

    /**
     * The clipboard entry comes from toClipEntry on the element itself, so text messages supply
     * one, unlike images.
     */
    @Composable
    override fun getClipEntry(holder: BaseTimelineElementHolderViewModel, element: TextBased<*>): ClipEntry? =
        element.toClipEntry()

    /**
     * The accessibility label is the raw message body, with no type prefix as image labels have.
     */
    override fun a11yLabel(element: TextBased<*>, i18n: I18nView): String = element.body
}
