/*
 * Renders a cancelled user verification in the room timeline. Both the timeline form and the
 * preview form delegate to VerificationCancelElement. Reply views draw nothing, and no clipboard
 * entry is offered. The accessibility label comes from i18n strings only, without the holder.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.VerificationCancelTimelineElementViewModel
import kotlin.reflect.KClass

class VerificationCancelTimelineElementViewImpl : VerificationCancelTimelineElementView {
    override val supports: KClass<out VerificationCancelTimelineElementViewModel> =
        VerificationCancelTimelineElementViewModel::class
    /**
     * Returns at once, because this element has nothing to wait for before it is shown.
     */
    override suspend fun waitFor(element: VerificationCancelTimelineElementViewModel) {
    }

    override val isFocusable = true

    @Composable
    override fun createInTimeline(
        holder: BaseTimelineElementHolderViewModel,
        element: VerificationCancelTimelineElementViewModel,
        index: Int
    ) {
        VerificationCancelElement(holder, element)
    }

    @Composable
    override fun createAsPreview(
        holder: TimelineElementHolderViewModel,
        element: VerificationCancelTimelineElementViewModel,
        index: Int
    ) {
        // The holder must actually be a BaseTimelineElementHolderViewModel, or this cast throws
        // ClassCastException when the preview is composed.
        VerificationCancelElement(holder as BaseTimelineElementHolderViewModel, element)
    }

    /**
     * Draws nothing, so a reply that quotes this element shows no quoted content in the timeline.
     */
    @Composable
    override fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: VerificationCancelTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource
    ) {
    }

    /**
     * Draws nothing in the send-message reply area as well.
     */
    @Composable
    override fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: VerificationCancelTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource
    ) {
    }

    /**
     * Returning null means there is no content to copy for this element.
     */
    @Composable
    override fun getClipEntry(
        holder: BaseTimelineElementHolderViewModel,
        element: VerificationCancelTimelineElementViewModel
    ): ClipEntry? = null


    /**
     * The result of userVerification() is passed as the argument of the verificationCancelled
     * phrase.
     */
    override fun a11yLabel(element: VerificationCancelTimelineElementViewModel, i18n: I18nView) =
        i18n.verificationCancelled(i18n.userVerification())

}
