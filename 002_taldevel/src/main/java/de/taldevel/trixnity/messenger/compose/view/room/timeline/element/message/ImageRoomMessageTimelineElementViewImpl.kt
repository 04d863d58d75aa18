/*
 * Draws image messages through the shared file-message element. In the timeline a click on the
 * image opens a large details view, while previews cannot open it. Replies in the timeline and in
 * the message being composed use the same pill. Whether the details view is open is local Compose
 * state, so it lasts only while this element stays in composition.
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
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details.ImageTimelineElementDetailsView
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel.FileBased.Image

/** Shows image messages: the picture in its file bubble with its name and size, and the picture in reply pills. */
class ImageRoomMessageTimelineElementViewImpl : TimelineElementView<Image> {
    /**
     * supports names Image as the element class this view handles.
     */
    override val supports = Image::class

    /** A click on the image opens it large in ImageTimelineElementDetailsView. */
    @Composable
    override fun createInTimeline(holder: BaseTimelineElementHolderViewModel, element: Image, index: Int) {
        // detailsOpen starts false. A click on the image sets it to true and the details view's
        // onClose sets it back to false; remember keeps it across recompositions.
        var detailsOpen by remember { mutableStateOf(false) }
        // The overlay draws ImageMessageElementOverlay over the bubble. The content lambda passes
        // on the two callbacks it gets, showActionMenu then onSave, to MessageImage.
        FileBasedRoomMessageTimelineElement(holder, element, index = index, overlay = { ImageMessageElementOverlay(element) }) { showActionMenu, onSave ->
            MessageImage(element, showActionMenu, onSave, onOpen = { detailsOpen = true })
        }
        // The details view is composed after the bubble only while detailsOpen is true. Its save
        // goes straight to the element's showSaveDialog, not through the bubble's onSave callback.
        if (detailsOpen) get<ImageTimelineElementDetailsView>().create(element, onSave = element::showSaveDialog, onClose = { detailsOpen = false })
    }

    /**
     * Previews pass no onOpen, so the details view cannot be opened from a preview, and isPreview
     * = true is passed on to the bubble.
     */
    @Composable
    override fun createAsPreview(holder: TimelineElementHolderViewModel, element: Image, index: Int) =
        FileBasedRoomMessageTimelineElement(holder, element, isPreview = true, index = index, overlay = { ImageMessageElementOverlay(element) }) { showActionMenu, onSave ->
            MessageImage(element, showActionMenu, onSave)
        }

    /**
     * Both reply places draw the same ImageReplyElement with the same arguments.
     */
    @Composable
    override fun createReplyInTimeline(holder: TimelineElementHolderViewModel, element: Image, modifier: Modifier, interactionSource: MutableInteractionSource) =
        ImageReplyElement(holder, element, modifier, interactionSource)

    @Composable
    override fun createReplyInSendMessage(holder: TimelineElementHolderViewModel, element: Image, modifier: Modifier, interactionSource: MutableInteractionSource) =
        ImageReplyElement(holder, element, modifier, interactionSource)

    /**
     * Every image returns null here, so image messages give no clipboard entry.
     */
    @Composable
    override fun getClipEntry(holder: BaseTimelineElementHolderViewModel, element: Image): ClipEntry? = null

    /**
     * Joins the localized word for image and the file name with a comma. For example, a localized
     * "Image" and the name "cat.png" give "Image, cat.png".
     */
    override fun a11yLabel(element: Image, i18n: I18nView): String = "${i18n.commonImage()}, ${element.name}"
}
