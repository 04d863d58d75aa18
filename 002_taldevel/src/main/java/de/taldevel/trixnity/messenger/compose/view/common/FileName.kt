/*
 * Renders a file's name, or its name plus metadata, as small text for message timeline elements.
 * FileName shows only the given string. FileInfo builds an annotated string from a file-based
 * element, then adds size and, for audio, a duration. Both cap width at 200dp and show at most
 * three lines, cutting off with an ellipsis.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.util.ifNotNull
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.util.formatDuration

@Composable
fun FileName(fileName: String) {
    Text(
        text = fileName,
        modifier = Modifier.sizeIn(maxWidth = 200.dp),
        style = MaterialTheme.typography.bodySmall,
        overflow = TextOverflow.Ellipsis,
        maxLines = 3,
    )
}

@Composable
fun FileInfo(element: RoomMessageTimelineElementViewModel.FileBased<*>, modifier: Modifier = Modifier) {
    val name = buildAnnotatedString {
        append(element.name)
        // The style is pushed after the name and never popped, so the name keeps normal weight
        // while every later span is light.
        pushStyle(SpanStyle(fontWeight = FontWeight.Light))
        when (element) {
            is RoomMessageTimelineElementViewModel.FileBased.File -> {
                append(" ${element.size}")
            }
            is RoomMessageTimelineElementViewModel.FileBased.Audio -> {
                // For audio, the formatted duration goes before the size, giving "name duration
                // size"; other file-based kinds show only the name.
                append(element.duration.ifNotNull { " ${formatDuration(it)}" })
                append(" ${element.size}")
            }
            else -> {}
        }
    }
    Text(
        text = name,
        modifier = modifier.sizeIn(maxWidth = 200.dp),
        style = MaterialTheme.typography.bodySmall,
        overflow = TextOverflow.Ellipsis,
        maxLines = 3,
    )
}
