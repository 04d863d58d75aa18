package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants

/**
 * A notice in the timeline (a state change: avatar, creation, power levels, tombstone) on a colored band.
 * Centered it takes only its own width; hairline makes it a thin band; withCorners rounds it.
 */
@Composable
fun Indicator(
    color: Color,
    centered: Boolean = false,
    hairline: Boolean = false,
    withCorners: Boolean = true,
    content: @Composable () -> Unit,
) {
    Box(Modifier.fillMaxWidth().padding(vertical = MaterialTheme.messengerDpConstants.small), contentAlignment = Alignment.Center) {
        Box(
            (if (centered) Modifier else Modifier.fillMaxWidth())
                .clip(if (withCorners) RoundedCornerShape(8.dp) else RectangleShape)
                .background(color)
                .padding(horizontal = MaterialTheme.messengerDpConstants.middle, vertical = if (hairline) 1.dp else MaterialTheme.messengerDpConstants.small),
            contentAlignment = Alignment.Center,
        ) { content() }
    }
}

/** The text of an indicator. */
@Composable
fun IndicatorText(text: String?, color: Color = LocalContentColor.current) {
    Text(text.orEmpty(), color = color, style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center)
}
