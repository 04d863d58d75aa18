/*
 * Describes a progress indicator as a sealed style: either circular, with a size and stroke width,
 * or linear. Both variants share a color, a track color and outer padding. ThemedProgressIndicator
 * chooses Material's circular or linear indicator from the style subtype. It then picks the
 * indeterminate or determinate form depending on whether a progress lambda is given.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.theme.components

/** How a progress indicator looks: a circle or a bar. */
@Immutable
sealed class ProgressIndicatorStyle {
    /**
     * These are shared by both variants. The color is the moving or filled part, the track is the
     * background line, and the padding is applied around the indicator before any sizing.
     */
    abstract val color: Color
    abstract val trackColor: Color
    abstract val padding: PaddingValues

    /**
     * Only the circular variant carries a size and stroke width, because the linear bar takes its
     * size from the modifier and Material's defaults.
     */
    data class CircularProgressIndicatorStyle(
        val size: Dp,
        val strokeWidth: Dp,
        override val color: Color,
        override val trackColor: Color,
        override val padding: PaddingValues,
    ) : ProgressIndicatorStyle() {
        companion object {
            /**
             * The default is a 40 dp circle with Material's stroke width and color, a transparent
             * track and no padding.
             */
            @Composable
            fun default(
                size: Dp = 40.dp,
                strokeWidth: Dp = ProgressIndicatorDefaults.CircularStrokeWidth,
                color: Color = ProgressIndicatorDefaults.circularColor,
                trackColor: Color = Color.Transparent,
                padding: PaddingValues = PaddingValues(0.dp),
            ): CircularProgressIndicatorStyle = CircularProgressIndicatorStyle(size, strokeWidth, color, trackColor, padding)
        }
    }

    data class LinearProgressIndicatorStyle(
        override val color: Color,
        override val trackColor: Color,
        override val padding: PaddingValues,
    ) : ProgressIndicatorStyle() {
        companion object {
            /**
             * The default uses Material's linear color and track color, and no padding.
             */
            @Composable
            fun default(
                color: Color = ProgressIndicatorDefaults.linearColor,
                trackColor: Color = ProgressIndicatorDefaults.linearTrackColor,
                padding: PaddingValues = PaddingValues(0.dp),
            ): LinearProgressIndicatorStyle = LinearProgressIndicatorStyle(color, trackColor, padding)
        }
    }
}

/** An indeterminate progress indicator, or a determinate one when progress is given, in the given style. */
@Composable
fun ThemedProgressIndicator(
    modifier: Modifier = Modifier,
    style: ProgressIndicatorStyle = MaterialTheme.components.circularProgressIndicator,
    progress: (() -> Float)? = null,
) {
    // The when covers both sealed subtypes with no else branch, so adding a subtype makes this
    // stop compiling until a branch is added.
    when (style) {
        is ProgressIndicatorStyle.CircularProgressIndicatorStyle -> {
            // Padding comes before size, so it sits outside the size. For example, a 40 dp size
            // with 4 dp padding on every side takes up 48 dp.
            val m = modifier.padding(style.padding).size(style.size)
            // With progress null the ring spins indefinitely. Otherwise the indicator reads the
            // lambda itself, so 0.25f fills a quarter of the ring.
            if (progress == null) CircularProgressIndicator(m, style.color, style.strokeWidth, style.trackColor)
            else CircularProgressIndicator(progress, m, style.color, style.strokeWidth, style.trackColor)
        }
        is ProgressIndicatorStyle.LinearProgressIndicatorStyle -> {
            // Only the padding is added here; the bar's width and height are left to the caller's
            // modifier and Material's defaults.
            val m = modifier.padding(style.padding)
            // With progress null the bar animates indefinitely. Otherwise it is filled to the
            // lambda's value, so 0.5f fills half of it.
            if (progress == null) LinearProgressIndicator(m, style.color, style.trackColor)
            else LinearProgressIndicator(progress, m, style.color, style.trackColor)
        }
    }
}
