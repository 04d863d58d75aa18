/*
 * Draws the message a reply refers to as a rounded surface. The sender name comes from the
 * holder's sender flow, and the caller supplies the content for each message type. A click on the
 * surface calls the holder's jumpTo.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementViewModel

/** The message a reply refers to, in a pill: its sender above its content; a click jumps to the message. */
class ReferencedMessagePillViewImpl : ReferencedMessagePillView {
    @Composable
    override fun create(
        holder: TimelineElementHolderViewModel,
        element: TimelineElementViewModel<*>,
        modifier: Modifier,
        interactionSource: MutableInteractionSource,
        content: @Composable () -> Unit,
    ) {
        // sender is collected as state, so the pill recomposes when the holder's sender changes.
        // It may be null.
        val sender by holder.sender.collectAsState()
        // clip comes before clickable, so the ripple stays inside the rounded corners. The
        // caller's interactionSource is used for the click, so the caller can observe presses on
        // the pill.
        ThemedSurface(
            modifier = modifier.clip(RoundedCornerShape(8.dp))
                .clickable(interactionSource = interactionSource, indication = ripple(), onClick = holder::jumpTo),
        ) {
            Column(Modifier.padding(horizontal = 8.dp, vertical = 4.dp)) {
                // While sender is null, only the content is shown, with no name line.
                sender?.let { Text(it.name, style = MaterialTheme.typography.labelMedium) }
                // The caller's content goes below the sender name, inside the same padding.
                content()
            }
        }
    }
}
