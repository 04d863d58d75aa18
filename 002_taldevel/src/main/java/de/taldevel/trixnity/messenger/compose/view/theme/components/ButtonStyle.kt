/*
 * Describes the look of a button and draws it. The factories capture Material defaults into a
 * ButtonStyle together with its kind, and ThemedButton switches on that kind to the matching
 * Material button. ThemedButton tracks focus through its own interaction source and uses it to
 * decide whether the border of the style is drawn, so focus rings come from the style rather than
 * from the call site.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.theme.components

/** How a button looks. The kind picks the Material button (filled, tonal or outlined). */
@Immutable
data class ButtonStyle(
    val kind: Kind,
    val colors: ButtonColors,
    val shape: Shape,
    val border: BorderStroke?,
    val elevation: ButtonElevation?,
    val contentPadding: PaddingValues,
    val labelStyle: TextStyle?,
    val buttonHeight: Dp,
    val iconSize: Dp,
    val iconSpacing: Dp,
) {
    /**
     * Fixes which Material composable draws the style; each factory sets the kind together with
     * the Material shape of that kind.
     */
    enum class Kind { FILLED, FILLED_TONAL, OUTLINED }

    companion object {
        /**
         * The factories are composable because the Material defaults they read depend on the
         * current theme; the shape is not a parameter and always comes from the default of the
         * kind.
         */
        @Composable
        fun filled(
            colors: ButtonColors = ButtonDefaults.buttonColors(),
            border: BorderStroke? = null,
            elevation: ButtonElevation? = ButtonDefaults.buttonElevation(),
            contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
            labelStyle: TextStyle? = null,
            buttonHeight: Dp = ButtonDefaults.MinHeight,
            iconSize: Dp = ButtonDefaults.IconSize,
            iconSpacing: Dp = ButtonDefaults.IconSpacing,
        ): ButtonStyle = ButtonStyle(
            Kind.FILLED, colors, ButtonDefaults.shape, border, elevation, contentPadding, labelStyle, buttonHeight,
            iconSize, iconSpacing,
        )

        @Composable
        fun filledTonal(
            colors: ButtonColors = ButtonDefaults.filledTonalButtonColors(),
            border: BorderStroke? = null,
            elevation: ButtonElevation? = ButtonDefaults.filledTonalButtonElevation(),
            contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
            labelStyle: TextStyle? = null,
            buttonHeight: Dp = ButtonDefaults.MinHeight,
            iconSize: Dp = ButtonDefaults.IconSize,
            iconSpacing: Dp = ButtonDefaults.IconSpacing,
        ): ButtonStyle = ButtonStyle(
            Kind.FILLED_TONAL, colors, ButtonDefaults.filledTonalShape, border, elevation, contentPadding, labelStyle,
            buttonHeight, iconSize, iconSpacing,
        )

        /**
         * Outlined styles always carry a null elevation. When the style has a border and the
         * button is not focused, ThemedButton draws the default outline for the enabled state
         * instead of this border.
         */
        @Composable
        fun outlined(
            colors: ButtonColors = ButtonDefaults.outlinedButtonColors(),
            border: BorderStroke? = ButtonDefaults.outlinedButtonBorder(true),
            contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
            labelStyle: TextStyle? = null,
            buttonHeight: Dp = ButtonDefaults.MinHeight,
            iconSize: Dp = ButtonDefaults.IconSize,
            iconSpacing: Dp = ButtonDefaults.IconSpacing,
        ): ButtonStyle = ButtonStyle(
            Kind.OUTLINED, colors, ButtonDefaults.outlinedShape, border, null, contentPadding, labelStyle,
            buttonHeight, iconSize, iconSpacing,
        )
    }
}

/**
 * A Material button in the given style. The style's border shows while the button has the focus; an outlined
 * button keeps its outline otherwise.
 */
@Composable
fun ThemedButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: ButtonStyle = MaterialTheme.components.commonButton,
    content: @Composable RowScope.() -> Unit,
) {
    // Remembered so the focus state survives recomposition, and passed into the Material button so
    // that the button's focus events reach it.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // heightIn enforces the minimum height of the style; taller content still makes the button
    // grow.
    val buttonModifier = modifier.heightIn(min = style.buttonHeight).buttonPointerModifier(enabled)
    // This runs inside the content of the Material button, so the merge lays the label style of
    // the style over the text style the button already provides; a null labelStyle keeps that text
    // style unchanged.
    val label: @Composable RowScope.() -> Unit = {
        CompositionLocalProvider(
            LocalTextStyle provides (style.labelStyle?.let { LocalTextStyle.current.merge(it) } ?: LocalTextStyle.current)
        ) { content() }
    }
    when (style.kind) {
        // Filled and tonal buttons show the border of the style only while focused, and no border
        // otherwise.
        ButtonStyle.Kind.FILLED -> Button(
            onClick, buttonModifier, enabled, style.shape, style.colors, style.elevation,
            if (focused) style.border else null, style.contentPadding, interactionSource, content = label,
        )
        ButtonStyle.Kind.FILLED_TONAL -> FilledTonalButton(
            onClick, buttonModifier, enabled, style.shape, style.colors, style.elevation,
            if (focused) style.border else null, style.contentPadding, interactionSource, content = label,
        )
        // For example: with a style border and no focus, the default outline for the enabled state
        // is drawn; with focus, the style border is drawn as the focus ring; with a null style
        // border, no outline is drawn at all.
        ButtonStyle.Kind.OUTLINED -> OutlinedButton(
            onClick, buttonModifier, enabled, style.shape, style.colors, style.elevation,
            if (focused || style.border == null) style.border else ButtonDefaults.outlinedButtonBorder(enabled),
            style.contentPadding, interactionSource, content = label,
        )
    }
}

