/*
 * Displays an encrypted timeline message that is still waiting for keys, using the same
 * MessageContentWaitForKeys body in every place it appears: timeline bubble, preview bubble, and
 * reply pills in the timeline and in the send-message area. The element view model is passed on to
 * ReferencedMessagePill but not read for content, so all such messages look alike. No clipboard
 * entry is offered, and the accessibility label is a fixed translated text.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry

import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.MessageBubble
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.ReferencedMessagePill
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.EncryptedWaitTimelineElementViewModel

import kotlin.reflect.KClass

/**
 * One stateless implementation serves every EncryptedWaitTimelineElementViewModel; all output
 * depends only on the holder, index and i18n arguments.
 */
class EncryptedWaitTimelineElementViewImpl : EncryptedWaitTimelineElementView {
    override val supports: KClass<EncryptedWaitTimelineElementViewModel> = EncryptedWaitTimelineElementViewModel::class

    /**
     * Empty body, so the call returns at once and nothing is awaited before rendering.
     */
    override suspend fun waitFor(element: EncryptedWaitTimelineElementViewModel) {}

    /**
     * Always true, even though the content is only a placeholder notice.
     */
    override val isFocusable: Boolean
        get() = true

    @Composable
    override fun createInTimeline(
        holder: BaseTimelineElementHolderViewModel,
        element: EncryptedWaitTimelineElementViewModel,
        index: Int,
    ) {
        // Not a preview, so MessageBubble's default isPreview value applies.
        MessageBubble(
            holder = holder,
            index = index,
        ) {
            MessageContentWaitForKeys()
        }
    }

    @Composable
    override fun createAsPreview(
        holder: TimelineElementHolderViewModel,
        element: EncryptedWaitTimelineElementViewModel,
        index: Int,
    ) {
        // The cast throws ClassCastException if the holder is not a
        // BaseTimelineElementHolderViewModel, since MessageBubble takes only that type.
        MessageBubble(
            holder = holder as BaseTimelineElementHolderViewModel,
            isPreview = true,
            index = index
        ) {
            MessageContentWaitForKeys()
        }
    }

    @Composable
    override fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: EncryptedWaitTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) {
        ReferencedMessagePill(holder, element, modifier, interactionSource) {
            MessageContentWaitForKeys()
        }
    }

    @Composable
    override fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: EncryptedWaitTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) {
        // Same pill and content as the timeline reply, so a quoted waiting message looks the same
        // in both places.
        ReferencedMessagePill(holder, element, modifier, interactionSource) {
            MessageContentWaitForKeys()
        }
    }

    @Composable
    override fun getClipEntry(
        holder: BaseTimelineElementHolderViewModel,
        element: EncryptedWaitTimelineElementViewModel
    ): ClipEntry? {
        // Null means there is no content for copying.
        return null
    }

    /**
     * Ignores the element, so every waiting message gets the same spoken label.
     */
    override fun a11yLabel(element: EncryptedWaitTimelineElementViewModel, i18n: I18nView): String {
        return i18n.messageContentWaitForKeys()
    }
}
