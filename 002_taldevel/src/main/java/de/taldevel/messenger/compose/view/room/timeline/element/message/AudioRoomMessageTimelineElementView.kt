/*
 * Renders audio messages of the room timeline in three forms: a playable one built by an
 * AudioPlayerView from DI, a fallback showing an audio icon with file info, and a compact pill
 * used when a reply quotes the message. MessageAudio picks the playable form only when the element
 * carries an audio player, and it passes the fallback layout, with the same callbacks, to the
 * player view as trailing content. The fallback takes its actions from the caller: a tap on the
 * icon calls onSave and a long press calls showActionMenu.
 */
package de.taldevel.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.common.FileInfo
import de.taldevel.trixnity.messenger.compose.view.common.FileName
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.media.AudioPlayerView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.TextReply
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.ReferencedMessagePill
import de.taldevel.trixnity.messenger.compose.view.theme.messengerIcons
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementView

@Composable
fun MessageAudio(element: RoomMessageTimelineElementViewModel.FileBased.Audio, showActionMenu: () -> Unit, onSave: () -> Unit) {
    // Without a player the audio can only be shown as a file that can be saved.
    if (element.audioPlayer == null) {
        NonPlayableAudioMessage(element, showActionMenu, onSave)
        return
    }

    val audioPlayerView = DI.current.get<AudioPlayerView>()

    // audioPlayer is read again as a property here, so the earlier null check does not narrow its
    // type; requireNotNull supplies the non-null value and throws if it is null on this read.
    audioPlayerView.Create(element, requireNotNull(element.audioPlayer)) {
        // When this fallback content is shown is decided inside AudioPlayerView.Create, not here.
        NonPlayableAudioMessage(element, showActionMenu, onSave)
    }
}

@Composable
fun NonPlayableAudioMessage(
    element: RoomMessageTimelineElementViewModel.FileBased.Audio,
    showActionMenu: () -> Unit,
    onSave: () -> Unit
) {
    val i18n = DI.get<I18nView>()
    Column(Modifier.padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // IntrinsicSize.Max sizes this column to its widest child, so the icon is centred over
            // the file info and not over the whole row.
            Column(
                Modifier.width(IntrinsicSize.Max).padding(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    imageVector = MaterialTheme.messengerIcons.typeAudio,
                    contentDescription = i18n.commonAudio(),
                    modifier = Modifier
                        .size(64.dp)
                        .pointerInput(Unit,
                            PointerInputEventHandler {
                                // detectTapGestures tells a short tap from a long press, so a
                                // single touch calls only one of onSave or showActionMenu.
                                detectTapGestures(
                                    onTap = { onSave() },
                                    onLongPress = { showActionMenu() }
                                )
                            }
                        )
                        .buttonPointerModifier()
                )
                FileInfo(element)
            }
        }
    }
}

/**
 * Compact form shown inside a reply; the pill gets the holder, modifier and interaction source,
 * and this function only supplies the inner content.
 */
@Composable
fun ReplyMessageAudio(
    holder: TimelineElementHolderViewModel,
    element: RoomMessageTimelineElementViewModel.FileBased.Audio,
    modifier: Modifier,
    interactionSource: MutableInteractionSource
) {
    val i18n = DI.get<I18nView>()
    ReferencedMessagePill(
        holder,
        element,
        modifier,
        interactionSource,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon here is 30 dp and tinted dark gray, smaller than the 64 dp icon of the
            // fallback layout.
            Icon(
                imageVector = MaterialTheme.messengerIcons.typeAudio,
                contentDescription = i18n.commonAudio(),
                modifier = Modifier.size(30.dp),
                tint = Color.DarkGray,
            )
            FileName(element.name)
            // The caption line is added only when the element has a caption, so a reply to a bare
            // audio file shows just the icon and name.
            if (element.hasCaption)
                TextReply(element, 2)
        }
    }
}

/** Shows one kind of timeline element. */
interface AudioRoomMessageTimelineElementView : TimelineElementView<RoomMessageTimelineElementViewModel.FileBased.Audio>
