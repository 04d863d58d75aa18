/*
 * Describes how a divider is drawn through its thickness, color and padding, with a factory that
 * falls back to the Material 3 divider defaults and no padding.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.DividerDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

@Immutable
public data class DividerStyle(
    val thickness: Dp,
    val color: Color,
    val padding: PaddingValues,
) {
    public companion object {
        /**
         * Composable because DividerDefaults.color is read from the current theme.
         */
        @Composable
        public fun default(
            thickness: Dp = DividerDefaults.Thickness,
            color: Color = DividerDefaults.color,
            padding: PaddingValues = PaddingValues(),
        ): DividerStyle = DividerStyle(thickness, color, padding)
    }
}
