/*
 * Renders a file message in a room timeline, in a preview and as a reply quote, and supplies its
 * clipboard entry and accessibility label. The timeline and preview variants wrap MessageFile in
 * FileBasedRoomMessageTimelineElement, which passes back showActionMenu and onSave callbacks. Only
 * the timeline variant keeps a local flag that, once set by a click, composes a details view next
 * to the element. Both reply variants delegate to FileReplyElement with the same arguments.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details.PdfTimelineElementDetailsView
import de.taldevel.trixnity.messenger.compose.view.util.toClipEntry
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel
import kotlin.reflect.KClass

class FileRoomMessageTimelineElementViewImpl : FileRoomMessageTimelineElementView {
    override val supports: KClass<RoomMessageTimelineElementViewModel.FileBased.File> =
        RoomMessageTimelineElementViewModel.FileBased.File::class

    // Nothing to wait for before the element can be shown.
    override suspend fun waitFor(element: RoomMessageTimelineElementViewModel.FileBased.File) {
    }

    @Composable
    override fun createInTimeline(
        holder: BaseTimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.FileBased.File,
        index: Int
    ) {
        // A file that a details view can show (a PDF) opens it on a click.
        val details = get<PdfTimelineElementDetailsView>()
        // Starts false, so the details view stays hidden until a click; remember keeps the flag
        // across recompositions of this element.
        var detailsOpen by remember { mutableStateOf(false) }
        // Null unless the MIME type is present and supported: with a null mimeType, let yields
        // null, null == true is false, and MessageFile gets no click handler.
        val openDetails = { detailsOpen = true }.takeIf { element.mimeType?.let(details::supportsMimeType) == true }
        FileBasedRoomMessageTimelineElement(holder, element, index = index) { showActionMenu, onSave ->
            MessageFile(element, showActionMenu, onSave, openDetails)
        }
        // Saving from the details view goes to element::showSaveDialog rather than the wrapper's
        // onSave; onClose clears the flag, so the next recomposition drops the view.
        if (detailsOpen) details.create(element, onSave = element::showSaveDialog, onClose = { detailsOpen = false })
    }

    @Composable
    override fun createAsPreview(
        holder: TimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.FileBased.File,
        index: Int
    ) {
        // No openDetails is passed here, so a preview never opens the details view.
        FileBasedRoomMessageTimelineElement(
            holder = holder as BaseTimelineElementHolderViewModel,
            element = element,
            isPreview = true,
            index = index,
        ) { showActionMenu, onSave -> MessageFile(element, showActionMenu, onSave) }
    }

    @Composable
    override fun createReplyInTimeline(
        holder: TimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.FileBased.File,
        modifier: Modifier,
        interactionSource: MutableInteractionSource
    ) {
        FileReplyElement(holder, interactionSource, modifier, element)
    }

    @Composable
    override fun createReplyInSendMessage(
        holder: TimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.FileBased.File,
        modifier: Modifier,
        interactionSource: MutableInteractionSource
    ) {
        FileReplyElement(holder, interactionSource, modifier, element)
    }

    /**
     * Conversion is left to the element, and the result may be null.
     */
    @Composable
    override fun getClipEntry(
        holder: BaseTimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.FileBased.File
    ): ClipEntry? = element.toClipEntry()

    override fun a11yLabel(element: RoomMessageTimelineElementViewModel.FileBased.File, i18n: I18nView): String =
        with(i18n) { "${commonFile()}, ${element.name} ${element.size}" }

    override val isFocusable: Boolean = true
}
