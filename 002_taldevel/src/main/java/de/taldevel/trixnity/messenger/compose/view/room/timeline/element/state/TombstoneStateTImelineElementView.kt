/*
 * Draws a tombstone state event as a hairline indicator in the theme's tertiary colour, with the
 * element's change message as its text in the matching on-tertiary colour.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.state

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState

import de.taldevel.trixnity.messenger.compose.view.room.timeline.Indicator
import de.taldevel.trixnity.messenger.compose.view.room.timeline.IndicatorText
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.state.TombstoneStateTimelineElementViewModel

@Composable
fun StateElement(element: TombstoneStateTimelineElementViewModel) {
    // Reading the collected state inside the composable subscribes it, so each new change message
    // recomposes the indicator with the updated text.
    val changeMessage = element.changeMessage.collectAsState().value
    Indicator(color = MaterialTheme.colorScheme.tertiary, hairline = true) {
        IndicatorText(text = changeMessage, color = MaterialTheme.colorScheme.onTertiary)
    }
}
