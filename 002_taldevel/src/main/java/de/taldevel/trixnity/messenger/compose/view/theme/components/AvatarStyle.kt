/*
 * Describes the look of an avatar as a record and builds the default one from the current Material
 * colors.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** How an avatar looks: its fill, the outer and inner ring, and the presence badge. */
@Immutable
data class AvatarStyle(
    val color: Color,
    val contentColor: Color,
    val outerBorder: BorderStroke,
    val innerBorder: BorderStroke,
    val shape: Shape,
    val badgeShape: Shape,
    val badgeSize: Dp,
) {
    companion object {
        /**
         * The parameters map by position: border fills outerBorder and badgeBorder fills
         * innerBorder. The defaults give no visible outer ring (0 dp, transparent), a 1 dp ring in
         * the surface color, and a 12 dp circular badge on a circular avatar.
         */
        @Composable
        fun default(
            containerColor: Color = MaterialTheme.colorScheme.primaryContainer,
            contentColor: Color = MaterialTheme.colorScheme.onPrimaryContainer,
            border: BorderStroke = BorderStroke(0.dp, Color.Transparent),
            badgeBorder: BorderStroke = BorderStroke(1.dp, MaterialTheme.colorScheme.surface),
            shape: Shape = CircleShape,
            badgeShape: Shape = CircleShape,
            badgeSize: Dp = 12.dp,
        ): AvatarStyle = AvatarStyle(containerColor, contentColor, border, badgeBorder, shape, badgeShape, badgeSize)
    }
}
