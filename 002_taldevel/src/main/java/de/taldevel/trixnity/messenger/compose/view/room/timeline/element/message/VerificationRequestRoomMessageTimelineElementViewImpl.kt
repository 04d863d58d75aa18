/*
 * Renders room messages of the VerificationRequest kind in the Compose timeline. The timeline and
 * preview paths both delegate to the UserVerification composable. Reply views draw nothing, and
 * copying goes through the element's toClipEntry extension.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.util.toClipEntry
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel
import kotlin.reflect.KClass

class VerificationRequestRoomMessageTimelineElementViewImpl :
    VerificationRequestRoomMessageTimelineElementView {
    /**
     * Declares the one element class this view handles.
     */
    override val supports: KClass<RoomMessageTimelineElementViewModel.VerificationRequest> =
        RoomMessageTimelineElementViewModel.VerificationRequest::class

    @Composable
    override fun createInTimeline(
        holder: BaseTimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.VerificationRequest,
        index: Int
    ) {
        // The index argument is not used; the same verification UI is drawn at any timeline
        // position.
        UserVerification(holder, element)
    }

    @Composable
    override fun createAsPreview(
        holder: TimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.VerificationRequest,
        index: Int
    ) {
        // The cast requires the preview holder to be a BaseTimelineElementHolderViewModel; any
        // other TimelineElementHolderViewModel subtype throws ClassCastException here.
        UserVerification(holder as BaseTimelineElementHolderViewModel, element)
    }

    // Replies to verification requests render nothing.
    @Composable
    override fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.VerificationRequest,
        modifier: Modifier,
        interactionSource: MutableInteractionSource
    ) {
    }

    /**
     * Like timeline replies, the reply preview shown while composing a message renders nothing.
     */
    @Composable
    override fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.VerificationRequest,
        modifier: Modifier,
        interactionSource: MutableInteractionSource
    ) {
    }

    /**
     * Clipboard content comes straight from the element, so it can be null whenever toClipEntry
     * returns null.
     */
    @Composable
    override fun getClipEntry(
        holder: BaseTimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.VerificationRequest,
    ): ClipEntry? =
        element.toClipEntry()

    override val isFocusable = true

    override fun a11yLabel(element: RoomMessageTimelineElementViewModel.VerificationRequest, i18n: I18nView): String {
        // The user name argument is always commonUnknown, so the spoken label never names the
        // other user.
        return i18n.userVerificationStarted(i18n.commonUnknown())
    }

    /**
     * Returns at once, because this view has nothing to wait for before it can be shown.
     */
    override suspend fun waitFor(element: RoomMessageTimelineElementViewModel.VerificationRequest) {
    }
}
