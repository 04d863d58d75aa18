/*
 * Renders a timeline event that could not be decrypted as fixed, localized "no decryption" text,
 * whatever the element holds. The full timeline bubble and the preview both wrap
 * EncryptedMessageErrorElement in MessageBubble. The reply pills, shown in the timeline and in the
 * message composer, wrap the same body in ReferencedMessagePill. No clipboard entry is produced,
 * and the accessibility label uses the same string as the visible text.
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
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.EncryptedErrorTimelineElementViewModel

import kotlin.reflect.KClass

class EncryptedErrorTimelineElementViewImpl : EncryptedErrorTimelineElementView {
    override val supports: KClass<EncryptedErrorTimelineElementViewModel> = EncryptedErrorTimelineElementViewModel::class

    /**
     * Returns at once: the content is a fixed string, so nothing needs loading before the element
     * is drawn.
     */
    override suspend fun waitFor(element: EncryptedErrorTimelineElementViewModel) {
    }

    override val isFocusable: Boolean
        get() = true

    @Composable
    override fun createInTimeline(
        holder: BaseTimelineElementHolderViewModel,
        element: EncryptedErrorTimelineElementViewModel,
        indexInTimeline: Int
    ) {
        // `element` is never read.
        MessageBubble(
            holder,
            index = indexInTimeline,
        ) {
            // The bubble body is always the same placeholder text, independent of the event.
            EncryptedMessageErrorElement()
        }
    }

    @Composable
    override fun createAsPreview(
        holder: TimelineElementHolderViewModel,
        element: EncryptedErrorTimelineElementViewModel,
        indexInTimeline: Int
    ) {
        // The holder must be a BaseTimelineElementHolderViewModel, or this cast throws.
        MessageBubble(
            holder as BaseTimelineElementHolderViewModel,
            index = indexInTimeline,
        ) {
            // The preview looks the same as the in-timeline bubble: same wrapper, same body.
            EncryptedMessageErrorElement()
        }
    }

    @Composable
    override fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: EncryptedErrorTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource
    ) {
        // Unlike the bubble paths, the element is passed on here to ReferencedMessagePill, but the
        // pill's body is still the fixed error text.
        ReferencedMessagePill(holder, element, modifier, interactionSource) { EncryptedMessageErrorElement() }
    }

    @Composable
    override fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: EncryptedErrorTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource
    ) {
        // Identical to the timeline reply, so a reply to an undecryptable message looks the same
        // in the composer.
        ReferencedMessagePill(holder, element, modifier, interactionSource) { EncryptedMessageErrorElement() }
    }

    @Composable
    override fun getClipEntry(
        holder: BaseTimelineElementHolderViewModel,
        element: EncryptedErrorTimelineElementViewModel
    ): ClipEntry? {
        // Null means there is nothing to copy for a message whose content could not be decrypted.
        return null
    }

    override fun a11yLabel(
        element: EncryptedErrorTimelineElementViewModel,
        i18n: I18nView
    ): String {
        // Same localized string as the one drawn by EncryptedMessageErrorElement, so screen
        // readers announce what is shown.
        return i18n.messageContentNoDecryption()
    }
}
