/*
 * Groups a dialog's styling into one value: surfaces for the container, header and footer, a
 * maximum width, an optional divider and button spacing on two axes. The companion factories
 * supply theme-based defaults and pass each argument straight to the constructor, so a caller can
 * replace any single default. Both factories are @Composable because their defaults read
 * MaterialTheme shapes and colors, which are only available during composition.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * As a data class it compares by value and supports copy, so a caller can start from a factory
 * result and change one field, e.g. modalDialog().copy(maxWidth = 640.dp). The divider is
 * nullable, and modalDialog leaves it null by default.
 */
public data class DialogStyle(
    val container: SurfaceStyle,
    val header: SurfaceStyle,
    val footer: SurfaceStyle,
    val maxWidth: Dp,
    val divider: DividerStyle?,
    val buttonsMainAxisSpacing: Dp,
    val buttonsCrossAxisSpacing: Dp
) {
    public companion object {
        /**
         * Differs from modalDialog in using surfaceContainerLow, an 800.dp width cap, a
         * preferredSize of 56.dp horizontal and 72.dp vertical, and a divider with zero padding.
         * The header gets 24.dp of padding on top only; the footer gets 24.dp on the sides and
         * bottom and 16.dp above.
         */
        @Composable
        public fun adaptiveDialog(
            container: SurfaceStyle = SurfaceStyle.default(
                shape = MaterialTheme.shapes.extraLarge,
                containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                contentPadding = PaddingValues(horizontal = 24.dp, vertical = 16.dp),
                preferredSize = PaddingValues(horizontal = 56.dp, vertical = 72.dp),
            ),
            header: SurfaceStyle = SurfaceStyle.default(
                containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                contentPadding = PaddingValues(top = 24.dp),
            ),
            footer: SurfaceStyle = SurfaceStyle.default(
                containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                contentPadding = PaddingValues(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 24.dp),
            ),
            maxWidth: Dp = 800.dp,
            divider: DividerStyle? = DividerStyle.default(padding = PaddingValues(0.dp)),
            buttonsMainAxisSpacing: Dp = 8.dp,
            buttonsCrossAxisSpacing: Dp = 12.dp,
        ): DialogStyle = DialogStyle(
            container = container,
            header = header,
            footer = footer,
            maxWidth = maxWidth,
            divider = divider,
            buttonsMainAxisSpacing = buttonsMainAxisSpacing,
            buttonsCrossAxisSpacing = buttonsCrossAxisSpacing
        )

        /**
         * Uses surfaceContainer for all three surfaces, caps the width at 560.dp, sets
         * preferredSize to 24.dp on both axes and has no divider.
         */
        @Composable
        public fun modalDialog(
            container: SurfaceStyle = SurfaceStyle.default(
                shape = MaterialTheme.shapes.extraLarge,
                containerColor = MaterialTheme.colorScheme.surfaceContainer,
                contentPadding = PaddingValues(horizontal = 24.dp, vertical = 16.dp),
                preferredSize = PaddingValues(horizontal = 24.dp, vertical = 24.dp),
            ),
            header: SurfaceStyle = SurfaceStyle.default(
                containerColor = MaterialTheme.colorScheme.surfaceContainer,
                contentPadding = PaddingValues(top = 24.dp),
            ),
            footer: SurfaceStyle = SurfaceStyle.default(
                containerColor = MaterialTheme.colorScheme.surfaceContainer,
                contentPadding = PaddingValues(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 24.dp),
            ),
            maxWidth: Dp = 560.dp,
            divider: DividerStyle? = null,
            buttonsMainAxisSpacing: Dp = 8.dp,
            buttonsCrossAxisSpacing: Dp = 12.dp,
        ): DialogStyle = DialogStyle(
            container = container,
            header = header,
            footer = footer,
            maxWidth = maxWidth,
            divider = divider,
            buttonsMainAxisSpacing = buttonsMainAxisSpacing,
            buttonsCrossAxisSpacing = buttonsCrossAxisSpacing,
        )
    }
}
