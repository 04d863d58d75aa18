/*
 * Describes an icon button's look as one of four sealed variants that share colors, a focus
 * border, a shape and a size; the variant chosen selects which Material icon button draws it.
 * border() works out the outline from the enabled and focus state, and the companion factories
 * build Default and Filled styles from Material's toggle-button colors.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.IconToggleButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** How an icon button looks; the subtype picks the Material icon button. */
@Immutable
sealed class IconButtonStyle {
    /**
     * Toggle colors are kept even for plain buttons, so one color set covers both the checked and
     * unchecked states.
     */
    abstract val colors: IconToggleButtonColors
    /**
     * A border drawn only while the button is enabled and focused; null means focus draws no
     * border.
     */
    abstract val focusedBorder: BorderStroke?
    abstract val shape: Shape
    abstract val size: Dp

    /**
     * Outlined is the only subtype that adds a field, a permanent outline. Every subtype defaults
     * to a 40 dp circle.
     */
    data class Default(
        override val colors: IconToggleButtonColors,
        override val focusedBorder: BorderStroke?,
        override val shape: Shape = CircleShape,
        override val size: Dp = 40.dp,
    ) : IconButtonStyle()

    data class Filled(
        override val colors: IconToggleButtonColors,
        override val focusedBorder: BorderStroke?,
        override val shape: Shape = CircleShape,
        override val size: Dp = 40.dp,
    ) : IconButtonStyle()

    data class FilledTonal(
        override val colors: IconToggleButtonColors,
        override val focusedBorder: BorderStroke?,
        override val shape: Shape = CircleShape,
        override val size: Dp = 40.dp,
    ) : IconButtonStyle()

    data class Outlined(
        override val colors: IconToggleButtonColors,
        override val focusedBorder: BorderStroke?,
        val outline: BorderStroke?,
        override val shape: Shape = CircleShape,
        override val size: Dp = 40.dp,
    ) : IconButtonStyle()

    /** The outline: the focused border while focused, the plain outline otherwise. */
    fun border(enabled: Boolean, hasFocus: Boolean): BorderStroke? = when {
        /**
         * Focus wins. For example, an enabled, focused Outlined button with a non-null
         * focusedBorder gets focusedBorder, while a disabled one falls through to its outline. Any
         * other subtype without focus gets null, meaning no border.
         */
        enabled && hasFocus && focusedBorder != null -> focusedBorder
        this is Outlined -> outline
        else -> null
    }

    /**
     * Only Default and Filled have factories; FilledTonal and Outlined are built through their
     * constructors.
     */
    companion object {
        @Composable
        fun default(
            colors: IconToggleButtonColors = IconButtonDefaults.iconToggleButtonColors(),
            focusedBorder: BorderStroke? = null,
        ): IconButtonStyle = Default(colors, focusedBorder)

        @Composable
        fun filled(
            colors: IconToggleButtonColors = IconButtonDefaults.filledIconToggleButtonColors(),
            focusedBorder: BorderStroke? = null,
        ): IconButtonStyle = Filled(colors, focusedBorder)
    }
}
