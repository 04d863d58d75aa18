/*
 * Draws the frame of a timeline message bubble: an optional warning icon beside a column with the
 * sender label, the replied-to element, the caller's content, an info row and any send error text.
 * The bubble style comes from send state and authorship, and borders mark highlighted entries and
 * mentions. When full width is needed or the message is a reply, the info row is stacked under the
 * content. Otherwise a custom Layout hands content and info row to MessageBubbleMeasurePolicy.
 * MessageBubbleContentInfo builds the shared info row for both paths.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.ReadMarker
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.util.asTimelineElementHolder
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.messengerColors
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel

@Composable
fun MessageBubbleContent(
    holder: BaseTimelineElementHolderViewModel,
    needsMaxWidth: Boolean,
    isMentioned: Boolean,
    showActionMenu: () -> Unit,
    content: @Composable (showActionMenu: () -> Unit) -> Unit,
) {
    // Holders for which asTimelineElementHolder returns null count as neither highlighted nor
    // replaced, and a null isReply counts as not a reply.
    val highlight = holder.asTimelineElementHolder()?.highlight?.collectAsState()?.value ?: false
    val sendError = holder.sendError.collectAsState().value
    val showSender by holder.showSender.collectAsState()
    val isReplaced = holder.asTimelineElementHolder()?.isReplaced?.collectAsState()?.value ?: false
    val hasRepliedElement = holder.isReply.collectAsState().value ?: false

    // A send error takes priority over authorship, so a failed message of my own uses the error
    // style rather than the own style.
    val messageBubbleStyle = when {
        sendError != null -> MaterialTheme.components.messageBubbleError
        holder.isByMe -> MaterialTheme.components.messageBubbleOwn
        else -> MaterialTheme.components.messageBubbleOther
    }

    Row {
        // The warning icon sits in the outer Row, left of the bubble column, so it appears only
        // while sendError is set.
        if (sendError != null) {
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = "send error",
                modifier = Modifier.padding(5.dp).align(Alignment.CenterVertically),
            )
        }
        // Both borders can apply at once, to the same bubble shape. The mention border is skipped
        // for my own messages even when isMentioned is true.
        Column(
            modifier = Modifier
                .padding(0.dp)
                .then(
                    if (highlight)
                        Modifier.border(3.dp, MaterialTheme.colorScheme.outline, messageBubbleStyle.shape)
                    else Modifier
                )
                .then(
                    if (!holder.isByMe && isMentioned)
                        Modifier.border(
                            3.dp,
                            MaterialTheme.messengerColors.mentionBorder,
                            messageBubbleStyle.shape
                        )
                    else Modifier
                )
        ) {
            // showSender is nullable, and only true shows the label; null and false both hide it.
            if (showSender == true) {
                Box(
                    modifier = Modifier.padding(start = 10.dp, top = 5.dp, end = 10.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    val sender = holder.sender.collectAsState().value
                    // A small spinner stands in for the name until the sender has been loaded.
                    if (sender == null) ThemedProgressIndicator(
                        style = MaterialTheme.components.extraSmallCircularProgressIndicator
                    )
                    else {
                        // The name colour is picked per user id, with the bubble's own colour
                        // passed as ownColor.
                        Text(
                            text = sender.name,
                            style = MaterialTheme.typography.labelLarge.copy(
                                color = MaterialTheme.messengerColors.getUserColor(
                                    userId = sender.userId,
                                    ownColor = messageBubbleStyle.color,
                                ),
                            )
                        )
                    }
                }
            }
            RepliedElement(holder)
            // In this branch the info row goes on its own line below the content, aligned to the
            // end of the column.
            if (needsMaxWidth || hasRepliedElement) {
                content(showActionMenu)
                Row(
                    modifier = Modifier.align(Alignment.End).padding(5.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    MessageBubbleContentInfo(isReplaced, holder)
                }
            } else {
                // Each child gets a layout id, MESSAGE or TIMESTAMP, so that
                // MessageBubbleMeasurePolicy can tell the content from the info row when measuring
                // and placing them.
                Layout(
                    content = {
                        Box(modifier = Modifier.layoutId(MessageBubbleMeasurePolicy.LayoutId.MESSAGE)) {
                            content(showActionMenu)
                        }
                        Row(
                            modifier = Modifier.layoutId(MessageBubbleMeasurePolicy.LayoutId.TIMESTAMP)
                                .padding(start = 5.dp, end = 5.dp, bottom = 5.dp),
                            verticalAlignment = Alignment.Bottom,
                        ) {
                            MessageBubbleContentInfo(isReplaced, holder)
                        }
                    },
                    measurePolicy = MessageBubbleMeasurePolicy
                )
            }
            // The error text is placed last in the column, below the content and info row.
            if (sendError != null) {
                Box(modifier = Modifier.padding(start = 10.dp, end = 10.dp)) {
                    Text(sendError, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}

/**
 * Builds the info row: an "edited" label only when the message was replaced, then the formatted
 * time and the read marker, with each text kept to one line.
 */
@Composable
private fun MessageBubbleContentInfo(isReplaced: Boolean, holder: BaseTimelineElementHolderViewModel) {
    val i18n = get<I18nView>()
    Row {
        if (isReplaced) Text(
            i18n.messageBubbleEdited(), modifier = Modifier.paddingFromBaseline(top = 0.dp).padding(end = 2.dp),
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall
        )
        // The time is aligned to the bottom end of its box.
        Box(contentAlignment = Alignment.BottomEnd) {
            Text(
                holder.formattedTime, modifier = Modifier.paddingFromBaseline(top = 0.dp),
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall
            )
        }
        // The read marker comes after the time, at the end of the row.
        ReadMarker(holder)
    }
}
