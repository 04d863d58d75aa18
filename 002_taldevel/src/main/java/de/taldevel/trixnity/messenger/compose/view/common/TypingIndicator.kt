/*
 * Appends an animated, cycling run of dots to a text label to signal typing; each change of the
 * animated count recomposes the Text.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

@Composable
fun TypingIndicator(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    cycleDuration: Int = 1000
) {
    // Remembered, so recomposition keeps the running animation rather than restarting it.
    val dotsTransition  = rememberInfiniteTransition("Dots Transition")
    // Counts linearly from 0 toward 4 over cycleDuration ms, then restarts at 0; by default it
    // passes 2 at 500 ms.
    val visibleDotsCount by dotsTransition.animateValue(
        0, 4,
        Int.VectorConverter,
        infiniteRepeatable(tween(cycleDuration, easing = LinearEasing), RepeatMode.Restart),
        label = "Visible Dots Count",
    )
    // Label width changes as dots are added.
    Text(
        text = "$text${".".repeat(visibleDotsCount)}",
        modifier = modifier,
        style = style,
    )
}
