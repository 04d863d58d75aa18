package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.common.FileInfo
import de.taldevel.trixnity.messenger.compose.view.common.FileName
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.FileContentOverlay
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.MessageBubble
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.ReferencedMessagePill
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.compose.view.theme.messengerIcons
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel

/** A file message (file, image, video, audio), drawn by the bound FileBasedRoomMessageTimelineElementView. */
@Composable
fun FileBasedRoomMessageTimelineElement(
    holder: BaseTimelineElementHolderViewModel,
    element: RoomMessageTimelineElementViewModel.FileBased<*>,
    isPreview: Boolean = false,
    displayProgressOverElement: Boolean = false,
    index: Int,
    overlay: @Composable (BoxScope.() -> Unit)? = null,
    content: @Composable ColumnScope.(showActionMenu: () -> Unit, onSave: () -> Unit) -> Unit,
) {
    get<FileBasedRoomMessageTimelineElementView>()
        .create(holder, element, isPreview, displayProgressOverElement, index, overlay, content)
}

/** The bubble of a file message: its content, with the overlay (e.g. the name and size) over its corner while hovered. */
@Composable
fun FileBasedRoomMessageTimelineElementMessageBubble(
    holder: BaseTimelineElementHolderViewModel,
    element: RoomMessageTimelineElementViewModel.FileBased<*>,
    showSaveDialog: () -> Unit,
    isPreview: Boolean,
    displayProgressOverElement: Boolean,
    index: Int,
    overlay: @Composable (BoxScope.() -> Unit)?,
    content: @Composable ColumnScope.(() -> Unit, () -> Unit) -> Unit,
) {
    MessageBubble(holder, needsMaxWidth = displayProgressOverElement, isPreview = isPreview, isMentioned = element.isMentioned, index = index) { showActionMenu ->
        val hover = remember { MutableInteractionSource() }
        Box(Modifier.hoverable(hover)) {
            Column { content(showActionMenu, showSaveDialog) }
            FileContentOverlay(hover.collectIsHoveredAsState(), overlay)
        }
    }
}

/** A file: its icon, name and size, and the button that saves it; a click on it calls [onOpen] where there is one. */
@Composable
fun MessageFile(
    element: RoomMessageTimelineElementViewModel.FileBased.File,
    showActionMenu: () -> Unit,
    onSave: () -> Unit,
    onOpen: (() -> Unit)? = null,
) {
    val open = if (onOpen != null) Modifier.clickable(onClick = onOpen) else Modifier
    Row(open.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(MaterialTheme.messengerIcons.typeFile, get<I18nView>().commonFile(), Modifier.size(32.dp))
        Spacer(Modifier.size(10.dp))
        FileInfo(element, Modifier.weight(1f, fill = false))
        ThemedIconButton(onSave) { Icon(Icons.Default.Download, get<I18nView>().downloadMessage()) }
    }
}

/** A file message as the message a reply refers to. */
@Composable
fun FileReplyElement(
    holder: TimelineElementHolderViewModel,
    interactionSource: MutableInteractionSource,
    modifier: Modifier,
    element: RoomMessageTimelineElementViewModel.FileBased.File,
) {
    ReferencedMessagePill(holder, element, modifier, interactionSource) { FileName(element.name) }
}

/** A video message as the message a reply refers to. */
@Composable
fun VideoReplyElement(
    holder: TimelineElementHolderViewModel,
    element: RoomMessageTimelineElementViewModel.FileBased.Video,
    interactionSource: MutableInteractionSource,
    modifier: Modifier,
) {
    ReferencedMessagePill(holder, element, modifier, interactionSource) { FileName(element.name) }
}

/** The play symbol over a video. */
@Composable
fun BoxScope.VideoMessageElementOverlay(element: RoomMessageTimelineElementViewModel.FileBased.Video) {
    Icon(Icons.Default.PlayCircle, get<I18nView>().commonVideo(), Modifier.size(48.dp).align(Alignment.Center))
}

/** A video: its icon, name, size and length, and the button that saves it. */
@Composable
fun VideoMessageContent(
    holder: BaseTimelineElementHolderViewModel,
    element: RoomMessageTimelineElementViewModel.FileBased.Video,
    showActionMenu: () -> Unit,
    onSave: () -> Unit,
) {
    Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(MaterialTheme.messengerIcons.typeVideo, get<I18nView>().commonVideo(), Modifier.size(32.dp))
        Spacer(Modifier.size(10.dp))
        FileInfo(element, Modifier.weight(1f, fill = false))
        ThemedIconButton(onSave) { Icon(Icons.Default.Download, get<I18nView>().downloadMessage()) }
    }
}

/** A location message: its text (which names the place) in a bubble. */
@Composable
fun LocationMessageElement(
    holder: BaseTimelineElementHolderViewModel,
    element: RoomMessageTimelineElementViewModel.Location,
    isPreview: Boolean,
    index: Int,
) {
    MessageBubble(holder, isPreview = isPreview, isMentioned = element.isMentioned, index = index) {
        Text(element.body, Modifier.padding(10.dp))
    }
}

/** A location message as the message a reply refers to. */
@Composable
fun LocationReplyElement(
    holder: TimelineElementHolderViewModel,
    element: RoomMessageTimelineElementViewModel.Location,
    modifier: Modifier,
    interactionSource: MutableInteractionSource,
) {
    ReferencedMessagePill(holder, element, modifier, interactionSource) { Text("${get<I18nView>().commonLocation()}: ${element.body}") }
}

/** The placeholder of a message whose keys have not arrived yet. */
@Composable
fun MessageContentWaitForKeys() {
    Text(
        get<I18nView>().messageContentWaitForKeys(),
        modifier = Modifier.padding(10.dp),
        fontStyle = FontStyle.Italic,
        style = MaterialTheme.typography.bodySmall,
    )
}

/** The same placeholder, under the name the wait element's singletons use. */
@Composable
fun EncryptedMessageWaitElement() = MessageContentWaitForKeys()
