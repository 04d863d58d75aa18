/*
 * Renders a redacted timeline message as one row: a delete icon, a fixed gap, then an italic line
 * of small body text built from the view model's message, redaction time and reason. Each of the
 * three values is collected as Compose state, so the row recomposes whenever any of them changes.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.dp
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.RedactedTimelineElementViewModel

@Composable
fun RedactedMessageElement(
    element: RedactedTimelineElementViewModel,
) {
    val i18n = get<I18nView>()
    val formattedMessage by element.message.collectAsState()
    val redactedAt by element.redactedAt.collectAsState()
    val reason by element.reason.collectAsState()

    Row(
        modifier = Modifier.padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The icon is centred vertically, overriding the row's top alignment, and sized from the
        // small body typography so that it matches the text height.
        Icon(
            imageVector = Icons.Outlined.Delete,
            contentDescription = i18n.commonDeleted(),
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .size(MaterialTheme.typography.bodySmall.dp),
        )
        Spacer(Modifier.width(10.dp))
        // Null parts are dropped along with their punctuation: message M, time T and reason R give
        // "M (T): R"; with only M set the result is "M", and with everything null it is an empty
        // string.
        Text(
            text = "${formattedMessage ?: ""}${redactedAt?.let { " ($it)" } ?: ""}${reason?.let { ": $it" } ?: ""}",
            modifier = Modifier.alignByBaseline(),
            fontStyle = FontStyle.Italic,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** Shows one kind of timeline element. */
interface RedactedTimelineElementView : TimelineElementView<RedactedTimelineElementViewModel>
