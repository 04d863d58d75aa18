/*
 * Draws audio messages for the timeline, for previews and for replies. The `supports` class ties
 * this view to the Audio element type. The timeline and preview methods both wrap MessageAudio in
 * FileBasedRoomMessageTimelineElement and differ only in the holder type and the isPreview flag.
 * Both reply contexts share ReplyMessageAudio. The clipboard entry and the accessibility text come
 * from the element alone.
 */
package de.taldevel.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry

import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.FileBasedRoomMessageTimelineElement
import de.taldevel.trixnity.messenger.compose.view.util.ifNotNull
import de.taldevel.trixnity.messenger.compose.view.util.toClipEntry
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.util.formatDuration

import kotlin.reflect.KClass

class AudioRoomMessageTimelineElementViewImpl : AudioRoomMessageTimelineElementView {
    override val supports: KClass<RoomMessageTimelineElementViewModel.FileBased.Audio> =
        RoomMessageTimelineElementViewModel.FileBased.Audio::class

    /**
     * Returns at once without suspending, so audio elements need no preparation before they are
     * drawn.
     */
    override suspend fun waitFor(
        element: RoomMessageTimelineElementViewModel.FileBased.Audio,
    ) {
        // nothing to do here
    }

    override val isFocusable: Boolean
        get() = true

    /**
     * The wrapper supplies showActionMenu and onSave to the content lambda, which hands them on to
     * MessageAudio with the element.
     */
    @Composable
    override fun createInTimeline(
        holder: BaseTimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.FileBased.Audio,
        index: Int
    ) = FileBasedRoomMessageTimelineElement(
        holder = holder,
        element = element,
        index = index,
    ) { showActionMenu, onSave ->
        MessageAudio(element, showActionMenu, onSave)
    }

    /**
     * Same content as in the timeline, but isPreview is set to true and a plain
     * TimelineElementHolderViewModel is accepted.
     */
    @Composable
    override fun createAsPreview(
        holder: TimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.FileBased.Audio,
        index: Int
    ) = FileBasedRoomMessageTimelineElement(
        holder = holder,
        element = element,
        isPreview = true,
        index = index,
    ) { showActionMenu, onSave ->
        MessageAudio(element, showActionMenu, onSave)
    }

    /**
     * Replies in the timeline and in the send box look the same, because both delegate to
     * ReplyMessageAudio.
     */
    @Composable
    override fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.FileBased.Audio,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) = ReplyMessageAudio(holder, element, modifier, interactionSource)

    @Composable
    override fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.FileBased.Audio,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
    ) = ReplyMessageAudio(holder, element, modifier, interactionSource)

    @Composable
    override fun getClipEntry(
        holder: BaseTimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.FileBased.Audio
    ): ClipEntry? {
        // The holder is ignored here.
        return element.toClipEntry()
    }

    /**
     * Builds the common audio word, then ": ", the name, ", " and the duration part. For a file
     * named memo.ogg this gives the audio word, then ": memo.ogg, ", then the formatted duration.
     * ifNotNull makes sure formatDuration runs only for a non-null duration.
     */
    override fun a11yLabel(
        element: RoomMessageTimelineElementViewModel.FileBased.Audio,
        i18n: I18nView
    ): String = i18n.commonAudio() + ": " + element.name + ", " + element.duration.ifNotNull { formatDuration(it) }
}
