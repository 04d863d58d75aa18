/*
 * Renders a completed-verification entry by sending both the in-timeline and the preview paths to
 * VerificationDoneElement. Reply rendering, clipboard copying and waiting do nothing here.
 * supports ties this view to VerificationDoneTimelineElementViewModel. a11yLabel builds a spoken
 * label from i18n text plus the element's message.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.VerificationDoneTimelineElementViewModel
import kotlin.reflect.KClass

class VerificationDoneMessageTimelineElementViewImpl : VerificationDoneMessageTimelineElementView {
    /**
     * Reports the element view model class this view handles.
     */
    override val supports: KClass<out VerificationDoneTimelineElementViewModel> =
        VerificationDoneTimelineElementViewModel::class

    /**
     * Returns at once without suspending, so callers awaiting this element are never held up.
     */
    override suspend fun waitFor(element: VerificationDoneTimelineElementViewModel) {
        // no-op
    }

    override val isFocusable: Boolean = true

    @Composable
    override fun createInTimeline(
        holder: BaseTimelineElementHolderViewModel,
        element: VerificationDoneTimelineElementViewModel,
        index: Int
    ) {
        // The index is not passed on, so rendering depends only on holder and element.
        VerificationDoneElement(holder, element)
    }

    @Composable
    override fun createAsPreview(
        holder: TimelineElementHolderViewModel,
        element: VerificationDoneTimelineElementViewModel,
        index: Int
    ) {
        // The preview reuses the timeline rendering, but the cast requires the holder to be a
        // BaseTimelineElementHolderViewModel and throws ClassCastException otherwise.
        VerificationDoneElement(holder as BaseTimelineElementHolderViewModel, element)
    }

    /**
     * Emits no UI, so a reply quoting this element renders nothing in the timeline.
     */
    @Composable
    override fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: VerificationDoneTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource
    ) {
        // not supported
    }    
    
    /**
     * Likewise emits nothing when this element is quoted in the message composer.
     */
    @Composable
    override fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: VerificationDoneTimelineElementViewModel,
        modifier: Modifier,
        interactionSource: MutableInteractionSource
    ) {
        // not supported
    }

    /**
     * Returning null leaves nothing to copy for this element.
     */
    @Composable
    override fun getClipEntry(
        holder: BaseTimelineElementHolderViewModel,
        element: VerificationDoneTimelineElementViewModel
    ): ClipEntry? = null

    /**
     * Joins three parts with ", ": the verification-started text, the verification-done text and
     * element.message.
     */
    override fun a11yLabel(
        element: VerificationDoneTimelineElementViewModel,
        i18n: I18nView,
    ): String =
        i18n.userVerificationStarted("") + ", " + i18n.userVerificationDone() + ", " + element.message
}
