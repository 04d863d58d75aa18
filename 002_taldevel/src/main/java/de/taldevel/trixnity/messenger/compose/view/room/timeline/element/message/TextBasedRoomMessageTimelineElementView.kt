/*
 * Renders text-based room messages (plain text, notices and emotes) inside a message bubble, plus
 * the short text previews shown when a message is replied to. MessageBubble hands a callback for
 * opening the action menu down to the text content, which attaches it to the body as a long-press
 * gesture. On desktop and web the content is wrapped in a themed selection container whose color
 * depends on whether the current user sent the message; on Android and iOS it is shown directly.
 * Reply previews show the plain body in italics, cut off with an ellipsis after a fixed number of
 * lines.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.PlatformType.ANDROID
import de.taldevel.trixnity.messenger.compose.view.PlatformType.DESKTOP
import de.taldevel.trixnity.messenger.compose.view.PlatformType.IOS
import de.taldevel.trixnity.messenger.compose.view.PlatformType.WEB
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.platform
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.richtext.RichTextColors
import de.taldevel.trixnity.messenger.compose.view.richtext.RichTextDisplay
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.MessageBubble
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.ReferencedMessagePill
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.messengerColors
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSelectionContainer
import de.taldevel.trixnity.messenger.util.UriCaller
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel

@Composable
fun TextBasedRoomMessageTimelineElementView(
    holder: BaseTimelineElementHolderViewModel,
    element: RoomMessageTimelineElementViewModel.TextBased<*>,
    isPreview: Boolean,
    index: Int
) {
    // MessageBubble supplies the showActionMenu lambda to this content block; this view only
    // forwards it into the text content.
    MessageBubble(holder, false, isPreview = isPreview, isMentioned = element.isMentioned, index = index) { showActionMenu ->
        TextRoomMessageTimelineElementView(holder, element, showActionMenu)
    }
}

@Composable
fun TextRoomMessageTimelineElementView(
    holder: BaseTimelineElementHolderViewModel,
    element: RoomMessageTimelineElementViewModel<*>,
    showActionMenu: () -> Unit,
) {
    // Only desktop and web get the selection wrapper; mobile platforms render the same content
    // without it.
    when (platform.current) {
        DESKTOP, WEB -> {
            // Messages sent by the current user use the on-primary selection color, and all others
            // use the on-surface one, matching the two link colors chosen further down.
            val selectionColor =
                if (holder.isByMe) MaterialTheme.components.selectionOnPrimary else MaterialTheme.components.selectionOnSurface
            ThemedSelectionContainer(selectionColor) {
                MessageTextContent(holder, element, showActionMenu)
            }
        }

        ANDROID, IOS -> MessageTextContent(holder, element, showActionMenu)
    }
}

@Composable
private fun MessageTextContent(
    holder: BaseTimelineElementHolderViewModel,
    element: RoomMessageTimelineElementViewModel<*>,
    showActionMenu: () -> Unit
) {
    val i18n = get<I18nView>()
    val uriCaller = get<UriCaller>()

    // May be null, in which case only the notice header or the emote sender name is drawn and no
    // body follows.
    val content = element.formattedBodyContent
    // Collected as state so the emote prefix recomposes when the sender changes.
    val sender by holder.sender.collectAsState()
    // There is no bottom padding here.
    Column(Modifier.padding(start = 10.dp, top = 10.dp, end = 10.dp)) {
        // Notices get an icon and an "automated" label above the body, and that same localized
        // string serves as the icon's content description.
        if (element is RoomMessageTimelineElementViewModel.TextBased.Notice) {
            Row(verticalAlignment = Alignment.Top) {
                Icon(Icons.Filled.SmartToy, contentDescription = i18n.automated())
                Text(
                    i18n.automated(),
                    fontStyle = FontStyle.Italic,
                )
            }
            Spacer(Modifier.size(5.dp))
        }
        // Emotes show the sender's name in italics before the body; a null sender or name becomes
        // an empty string, but the spacer is still drawn.
        if (element is RoomMessageTimelineElementViewModel.TextBased.Emote) {
            Text(sender?.name.orEmpty(), fontStyle = FontStyle.Italic)
            Spacer(Modifier.size(5.dp))
        }
        content?.also { formattedBody ->
            CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.bodyMedium.copy(color = LocalContentColor.current)) {
                // A long press anywhere on the rich text calls showActionMenu, which is how the
                // action menu opens from the message body.
                val onLongPress = Modifier.pointerInput(Unit) {
                    detectTapGestures(
                        onLongPress = { showActionMenu() }
                    )
                }
                val linkColor = if (holder.isByMe) MaterialTheme.messengerColors.linkByMe
                else MaterialTheme.messengerColors.link
                // Link clicks are passed to uriCaller with true as the second argument, and
                // mention clicks go to the element's openMention.
                RichTextDisplay(
                    formattedBody,
                    element.mentionsInFormattedBody,
                    onLongPress,
                    RichTextColors.default(linkColor),
                    null,
                    { uriCaller(it, true) },
                    element::openMention,
                )
            }
        }
    }
}

/**
 * Reply preview inside the timeline, allowing up to four lines of body text.
 */
@Composable
fun TextReplyInTimeline(
    holder: TimelineElementHolderViewModel,
    element: RoomMessageTimelineElementViewModel.TextBased<*>,
    modifier: Modifier,
    interactionSource: MutableInteractionSource,
) {
    ReferencedMessagePill(holder, element, modifier, interactionSource) {
        TextReply(element, 4)
    }
}

/**
 * Same as the timeline reply, but limited to two lines for the reply shown while composing a
 * message.
 */
@Composable
fun TextReplyInSendMessage(
    holder: TimelineElementHolderViewModel,
    element: RoomMessageTimelineElementViewModel.TextBased<*>,
    modifier: Modifier,
    interactionSource: MutableInteractionSource
) {
    ReferencedMessagePill(holder, element, modifier, interactionSource) {
        TextReply(element, 2)
    }
}

/**
 * Uses the plain body, not the formatted body, so links and mentions appear as ordinary text;
 * anything beyond maxLines is ellipsized.
 */
@Composable
fun TextReply(element: RoomMessageTimelineElementViewModel<*>, maxLines: Int) {
    Text(
        text = element.body,
        fontStyle = FontStyle.Italic,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        style = MaterialTheme.typography.bodySmall
    )
}
