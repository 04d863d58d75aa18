/*
 * Renders video message elements in four places: the timeline, a preview, a reply quote in the
 * timeline and a reply quote in the message composer. The timeline and preview paths both wrap the
 * content in FileBasedRoomMessageTimelineElement, which hands a menu-opening callback and a save
 * callback to the content lambda. Both reply paths draw the same VideoReplyElement. The class also
 * supplies a clipboard entry and a spoken accessibility label for the same element.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry

import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.util.ifNotNull
import de.taldevel.trixnity.messenger.compose.view.util.toClipEntry
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel.FileBased.Video
import de.taldevel.trixnity.messenger.viewmodel.util.formatDuration

import kotlin.time.Duration.Companion.milliseconds

class VideoRoomMessageTimelineElementViewImpl : VideoRoomMessageTimelineElementView {
    /**
     * Declares the element class this view handles, which matches the Video type of every element
     * parameter below.
     */
    override val supports = Video::class

    // Videos need no preparation before they can be shown.
    override suspend fun waitFor(element: Video) {
    }

    override val isFocusable: Boolean = true

    @Composable
    override fun createInTimeline(
        holder: BaseTimelineElementHolderViewModel,
        element: Video,
        index: Int,
    ) {
        // The wrapper supplies the two callbacks in the trailing lambda, and they pass unchanged
        // into VideoMessageContent so the video body can open the action menu or save the file.
        FileBasedRoomMessageTimelineElement(
            holder = holder,
            element = element,
            index = index,
            overlay = { VideoMessageElementOverlay(element) }
        ) { showMenuAction: () -> Unit, onSave: () -> Unit ->
            VideoMessageContent(
                holder,
                element,
                showMenuAction,
                onSave,
            )
        }
    }

    @Composable
    override fun createAsPreview(
        holder: TimelineElementHolderViewModel,
        element: Video,
        index: Int
    ) {
        // Unlike the timeline variant, the preview also passes isPreview = true. Otherwise
        // it wires the same overlay and content.
        FileBasedRoomMessageTimelineElement(
            holder = holder,
            element = element,
            isPreview = true,
            index = index,
            overlay = { VideoMessageElementOverlay(element) }
        ) { openActionMenu: () -> Unit, saveAttachment: () -> Unit ->
            VideoMessageContent(
                holder,
                element,
                openActionMenu,
                saveAttachment,
            )
        }
    }

    @Composable
    override fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: Video,
        modifier: Modifier,
        interactionSource: MutableInteractionSource
    ) {
        // Makes the same call as createReplyInSendMessage, so a quoted video looks the same in the
        // timeline and in the composer.
        VideoReplyElement(holder, element, interactionSource, modifier)
    }

    @Composable
    override fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: Video,
        modifier: Modifier,
        interactionSource: MutableInteractionSource
    ) {
        VideoReplyElement(holder, element, interactionSource, modifier)
    }

    /**
     * Copying relies entirely on the element's own conversion to a clipboard entry.
     */
    @Composable
    override fun getClipEntry(
        holder: BaseTimelineElementHolderViewModel,
        element: Video
    ): ClipEntry? =
        element.toClipEntry()

    /**
     * Builds a label of the form "<video word>, <name>, <duration>", joined by comma and space,
     * for screen readers.
     */
    override fun a11yLabel(element: Video, i18n: I18nView): String = buildString {
        append(i18n.commonVideo())
        append(", ")
        append(element.name)
        append(", ")
        // The raw duration is read as milliseconds, so 90000 becomes a Duration of 1m 30s before
        // formatDuration turns it into text; ifNotNull runs the formatting only when a duration is
        // present.
        append(element.duration.ifNotNull {
            formatDuration(it.milliseconds)
        })
    }

}
