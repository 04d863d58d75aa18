/*
 * Wraps the Material 3 icon buttons and icon toggle buttons so that an IconButtonStyle picks the
 * variant (default, filled, filled tonal or outlined) and supplies its colors, shape, size and
 * focus border. Each public composable keeps a remembered hasFocus flag, which onFocusChanged
 * updates and which drives either a ring border modifier or, for outlined styles, the border that
 * style.border returns. Colors come from the style's IconToggleButtonColors. The plain button
 * first converts them to IconButtonColors, and both composables then pass the content colors
 * through withContentColor.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.FilledIconToggleButton
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.FilledTonalIconToggleButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.IconToggleButtonColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.material3.OutlinedIconToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.Dp

import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.theme.components

/**
 * Copies only the four unchecked color fields, so any checked colors in the toggle colors are
 * dropped for plain buttons.
 */
private fun IconToggleButtonColors.iconButtonColors() =
    IconButtonColors(
        containerColor = containerColor,
        contentColor = contentColor,
        disabledContainerColor = disabledContainerColor,
        disabledContentColor = disabledContentColor,
    )

/**
 * Only the two content colors are rewritten; the container colors pass through unchanged. The
 * enabled color uses withContentColor's default argument and the disabled one passes false.
 */
@Composable
private fun IconButtonColors.withContentColors(): IconButtonColors =
    copy(
        contentColor = contentColor.withContentColor(),
        disabledContentColor = disabledContentColor.withContentColor(false),
    )

/**
 * As with the plain colors, the checked content colors are left as they are; only contentColor and
 * disabledContentColor go through withContentColor.
 */
@Composable
private fun IconToggleButtonColors.withContentColors(): IconToggleButtonColors =
    copy(
        contentColor = contentColor.withContentColor(),
        disabledContentColor = disabledContentColor.withContentColor(false),
    )

/**
 * Uses requiredSize, so the button keeps the given size even if the parent's constraints are
 * smaller. The default variant gets no shape argument, while the filled and filled tonal variants
 * take style.shape.
 */
@Composable
fun ThemedIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: IconButtonStyle = MaterialTheme.components.commonIconButton,
    size: Dp = style.size,
    interactionSource: MutableInteractionSource? = null,
    content: @Composable () -> Unit,
) {
    // Remembered so the value survives recomposition. It starts false, so no focus border shows
    // until onFocusChanged reports focus, and each change recomposes the border.
    var hasFocus by remember { mutableStateOf(false) }
    // The Int overload is a percentage, so this gives fully rounded corners. It is used only for
    // the focus ring, not as the button's own shape.
    val shape = RoundedCornerShape(100)
    // Falls back to the empty Modifier when the style has no focusedBorder, when the button is
    // disabled, or when it is not focused. For example, a focused but disabled button gets no
    // ring.
    val focusedBorderModifier = style.focusedBorder?.let {
        if (enabled && hasFocus) Modifier.border(it, shape) else Modifier
    } ?: Modifier

    // The outlined branch leaves out focusedBorderModifier and instead gives style.border(enabled,
    // hasFocus) to the button's own border parameter, so focus there changes the outline rather
    // than adding a second ring.
    when (style) {
        is IconButtonStyle.Default ->
            IconButton(
                onClick,
                modifier.requiredSize(size).buttonPointerModifier(enabled)
                    .onFocusChanged { hasFocus = it.hasFocus }
                    .then(focusedBorderModifier),
                enabled,
                style.colors.iconButtonColors().withContentColors(),
                interactionSource,
                content = content,
            )

        is IconButtonStyle.Filled ->
            FilledIconButton(
                onClick,
                modifier.requiredSize(size).buttonPointerModifier(enabled)
                    .onFocusChanged { hasFocus = it.hasFocus }
                    .then(focusedBorderModifier),
                enabled,
                style.shape,
                style.colors.iconButtonColors().withContentColors(),
                interactionSource,
                content,
            )

        is IconButtonStyle.FilledTonal ->
            FilledTonalIconButton(
                onClick,
                modifier.requiredSize(size).buttonPointerModifier(enabled)
                    .onFocusChanged { hasFocus = it.hasFocus }
                    .then(focusedBorderModifier),
                enabled,
                style.shape,
                style.colors.iconButtonColors().withContentColors(),
                interactionSource,
                content,
            )

        is IconButtonStyle.Outlined ->
            OutlinedIconButton(
                onClick,
                modifier.requiredSize(size).buttonPointerModifier(enabled)
                    .onFocusChanged { hasFocus = it.hasFocus },
                enabled,
                style.shape,
                style.colors.iconButtonColors().withContentColors(),
                style.border(enabled, hasFocus),
                interactionSource,
                content,
            )
    }
}

/**
 * Uses size instead of requiredSize, so the parent's constraints can still limit it. The style's
 * colors are passed without conversion, which keeps the checked colors, and the filled variants
 * get no shape argument.
 */
@Composable
fun ThemedIconToggleButton(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: IconButtonStyle = MaterialTheme.components.commonIconButton,
    size: Dp = style.size,
    interactionSource: MutableInteractionSource? = null,
    content: @Composable () -> Unit,
) {
    // Same focus tracking as the plain button: onFocusChanged sets this flag and it decides
    // whether the ring or the outlined border appears.
    var hasFocus by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(100)
    val focusedBorderModifier = style.focusedBorder?.let {
        // With enabled false or no focus this stays the empty Modifier, so chaining it with then
        // adds nothing.
        if (enabled && hasFocus) Modifier.border(it, shape) else Modifier
    } ?: Modifier

    // As in the plain button, only the outlined branch passes border and skips the ring modifier.
    when (style) {
        is IconButtonStyle.Default ->
            IconToggleButton(
                checked,
                onCheckedChange,
                modifier.size(size).buttonPointerModifier(enabled)
                    .onFocusChanged { hasFocus = it.hasFocus }
                    .then(focusedBorderModifier),
                enabled,
                style.colors.withContentColors(),
                interactionSource,
                content = content,
            )

        is IconButtonStyle.Filled ->
            FilledIconToggleButton(
                checked,
                onCheckedChange,
                modifier.size(size).buttonPointerModifier(enabled)
                    .onFocusChanged { hasFocus = it.hasFocus }
                    .then(focusedBorderModifier),
                enabled,
                colors = style.colors.withContentColors(),
                interactionSource = interactionSource,
                content = content,
            )

        is IconButtonStyle.FilledTonal ->
            FilledTonalIconToggleButton(
                checked,
                onCheckedChange,
                modifier.size(size).buttonPointerModifier(enabled)
                    .onFocusChanged { hasFocus = it.hasFocus }
                    .then(focusedBorderModifier),
                enabled,
                colors = style.colors.withContentColors(),
                interactionSource = interactionSource,
                content = content,
            )

        is IconButtonStyle.Outlined ->
            OutlinedIconToggleButton(
                checked,
                onCheckedChange,
                modifier.size(size).buttonPointerModifier(enabled)
                    .onFocusChanged { hasFocus = it.hasFocus },
                enabled,
                colors = style.colors.withContentColors(),
                border = style.border(enabled, hasFocus),
                interactionSource = interactionSource,
                content = content,
            )
    }
}
