/*
 * Displays the typing indicator by resolving a TypingIndicatorView from DI and letting it draw for
 * the given timeline view model; the helper below turns a text's measured size into a minimum size
 * constraint.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModel

@Composable
fun TypingIndicator(timelineViewModel: TimelineViewModel) {
    val typingIndicatorView = DI.get<TypingIndicatorView>()
    typingIndicatorView.create(timelineViewModel)
}

@Composable
private fun Modifier.minSizeOfText(text: String, style: TextStyle): Modifier {
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    // The measured pixel size is converted to dp with the current density, so the box is at least
    // as large as the text in that style.
    val textDimensions = textMeasurer.measure(AnnotatedString(text), style)

    return sizeIn(
        minWidth = with(density) { textDimensions.size.width.toDp() },
        minHeight = with(density) { textDimensions.size.height.toDp() }
    )
}
