/*
 * Shows a room's power-level change as a centered indicator in the tertiary colour, and declares
 * the view interface for that kind of timeline element.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.state

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import de.taldevel.trixnity.messenger.compose.view.room.timeline.Indicator
import de.taldevel.trixnity.messenger.compose.view.room.timeline.IndicatorText
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.state.PowerLevelsTimelineElementViewModel
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementView

@Composable
internal fun StateElement(
    element: PowerLevelsTimelineElementViewModel,
) {
    // collectAsState subscribes to changeMessage, so this composable recomposes whenever a new
    // message is emitted.
    val text = element.changeMessage.collectAsState()
    // While the message is null nothing is drawn.
    text.value?.let { msg ->
        Indicator(
            color = MaterialTheme.colorScheme.tertiary,
            centered = true,
        ) {
            // onTertiary keeps the text readable against the tertiary indicator background.
            IndicatorText(
                text = msg,
                color = MaterialTheme.colorScheme.onTertiary
            )
        }
    }
}

/** Shows one kind of timeline element. */
interface PowerLevelTimelineElementView : TimelineElementView<PowerLevelsTimelineElementViewModel>
