/*
 * Collects themed wrappers around Material components (extended FAB, divider, popup, text
 * selection, tooltip style, chips and an outlined text field) together with the style data classes
 * they read. Each wrapper takes a style argument that defaults to an entry of the theme's
 * components and passes the style's fields on to the Material composable. The FAB and chips
 * remember a MutableInteractionSource so that their focus state can pick a border.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.FloatingActionButtonElevation
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RichTooltipColors
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.theme.components
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * In this FAB style, focusedBorder (when non-null) outlines the button only while it is focused.
 */
@Immutable
data class FloatingActionButtonStyle(
    val minimumHeight: Dp,
    val containerColor: Color,
    val contentColor: Color,
    val elevation: FloatingActionButtonElevation,
    val focusedBorder: BorderStroke?,
) {
    /**
     * contentColor defaults to contentColorFor(containerColor), so overriding only the container
     * color still gives a matching content color. The default minimum height is 56 dp.
     */
    companion object {
        @Composable
        fun default(
            minimumHeight: Dp = 56.dp,
            containerColor: Color = FloatingActionButtonDefaults.containerColor,
            contentColor: Color = contentColorFor(containerColor),
            elevation: FloatingActionButtonElevation = FloatingActionButtonDefaults.elevation(),
            focusedBorder: BorderStroke? = null,
        ): FloatingActionButtonStyle = FloatingActionButtonStyle(minimumHeight, containerColor, contentColor, elevation, focusedBorder)
    }
}

/**
 * Draws an extended FAB. When expanded is false, Material shows only the icon, and the text
 * appears when it is true.
 */
@Composable
fun ThemedFloatingActionButton(
    onClick: () -> Unit,
    text: @Composable () -> Unit,
    icon: @Composable () -> Unit,
    expanded: Boolean,
    modifier: Modifier = Modifier,
    style: FloatingActionButtonStyle = MaterialTheme.components.primaryFab,
) {
    // The remembered source is shared with the button, so the button's focus events update
    // focused.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Copied into a local val so the null check below lets it be used as non-null.
    val border = style.focusedBorder
    // The minimum height is applied before the pointer modifier and the focus border. The border
    // uses the extended FAB shape so it follows the button's rounded outline instead of a
    // rectangle.
    ExtendedFloatingActionButton(
        text = text,
        icon = icon,
        onClick = onClick,
        modifier = modifier.heightIn(min = style.minimumHeight).buttonPointerModifier()
            .then(if (focused && border != null) Modifier.border(border, FloatingActionButtonDefaults.extendedFabShape) else Modifier),
        expanded = expanded,
        containerColor = style.containerColor,
        contentColor = style.contentColor,
        elevation = style.elevation,
        interactionSource = interactionSource,
    )
}

@Composable
fun ThemedHorizontalDivider(style: DividerStyle = MaterialTheme.components.divider) {
    // The style's padding surrounds the line, which is then drawn with the style's thickness and
    // color.
    HorizontalDivider(Modifier.padding(style.padding), style.thickness, style.color)
}

/** A popup drawn on a surface of the given style. */
@Composable
fun ThemedPopup(
    onDismissRequest: () -> Unit,
    properties: PopupProperties = PopupProperties(),
    style: SurfaceStyle = MaterialTheme.components.popup,
    content: @Composable () -> Unit,
) {
    // The popup's position and dismissal behavior come from Popup and the given properties; the
    // content sits on a surface in the popup style.
    Popup(onDismissRequest = onDismissRequest, properties = properties) {
        ThemedSurface(style) { content() }
    }
}

/** The colors of selected text. */
@Immutable
data class SelectionStyle(val colors: TextSelectionColors) {
    /**
     * Both variants use one color for the selection handles and the same color at 40% alpha for
     * the highlight.
     */
    companion object {
        @Composable
        fun onSurface(): SelectionStyle = MaterialTheme.colorScheme.run {
            SelectionStyle(TextSelectionColors(handleColor = primary, backgroundColor = primary.copy(alpha = 0.4f)))
        }

        @Composable
        fun onPrimary(): SelectionStyle = MaterialTheme.colorScheme.run {
            SelectionStyle(TextSelectionColors(handleColor = onPrimary, backgroundColor = onPrimary.copy(alpha = 0.4f)))
        }
    }
}

@Composable
fun ThemedSelectionContainer(style: SelectionStyle, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The selection colors are provided as a composition local, so every selectable text inside
    // the container picks them up.
    CompositionLocalProvider(LocalTextSelectionColors provides style.colors) {
        SelectionContainer(modifier, content)
    }
}

@Composable
fun ThemedSelectableText(text: String, style: SelectionStyle, modifier: Modifier = Modifier) {
    // The string is drawn by Text with its default style, and only its selection is styled.
    ThemedSelectionContainer(style, modifier) { Text(text) }
}

/** How a tooltip looks and when it shows and hides. */
@Immutable
data class TooltipStyle(
    val colors: RichTooltipColors,
    val contentPadding: PaddingValues,
    val shape: Shape,
    val textStyle: TextStyle,
    val tonalElevation: Dp,
    val shadowElevation: Dp,
    val longPressDelay: Duration,
    val hoverShowDelay: Duration,
    val hoverHideDelay: Duration,
) {
    /**
     * The defaults are 8 dp of padding, 4 dp corners, no tonal and 2 dp shadow elevation, a 500 ms
     * delay before showing on long press or hover, and 300 ms before hiding on hover.
     */
    companion object {
        /**
         * The parameter labelStyle fills the textStyle field. Because the parameter order differs
         * from the constructor order, the arguments below are passed positionally in the
         * constructor's order.
         */
        @Composable
        fun default(
            contentPadding: PaddingValues = PaddingValues(8.dp),
            colors: RichTooltipColors = TooltipDefaults.richTooltipColors(),
            labelStyle: TextStyle = MaterialTheme.typography.bodySmall,
            shape: Shape = RoundedCornerShape(4.dp),
            tonalElevation: Dp = 0.dp,
            shadowElevation: Dp = 2.dp,
            longPressDelay: Duration = 500.milliseconds,
            hoverShowDelay: Duration = 500.milliseconds,
            hoverHideDelay: Duration = 300.milliseconds,
        ): TooltipStyle = TooltipStyle(
            colors, contentPadding, shape, labelStyle, tonalElevation, shadowElevation, longPressDelay, hoverShowDelay,
            hoverHideDelay,
        )
    }
}

@Composable
fun ThemedFilterChip(
    selected: Boolean,
    onClick: () -> Unit,
    label: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    style: ChipStyle = MaterialTheme.components.chipPrimary,
) {
    // The interaction source is remembered and shared with the chip, so focused follows the chip's
    // keyboard focus.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // ChipStyle's colors and elevation are converted with forSelectableChip for FilterChip, and
    // elevation stays null when the style has none. The border is chosen from enabled, selected
    // and focused, so it can change with selection and focus.
    FilterChip(
        selected = selected, onClick = onClick, label = label, modifier = modifier.buttonPointerModifier(enabled),
        enabled = enabled, leadingIcon = leadingIcon, trailingIcon = trailingIcon, shape = style.shape,
        colors = style.colors.forSelectableChip(), elevation = style.elevation?.forSelectableChip(),
        border = style.border(enabled, selected, focused), interactionSource = interactionSource,
    )
}

@Composable
fun ThemedInputChip(
    selected: Boolean,
    onClick: () -> Unit,
    label: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    trailingIcon: @Composable (() -> Unit)? = null,
    style: ChipStyle = MaterialTheme.components.chipSecondary,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // The arguments up to enabled are positional, in InputChip's own order. Unlike the filter
    // chip, this modifier is passed on without buttonPointerModifier, and there is no leading-icon
    // slot.
    InputChip(
        selected, onClick, label, modifier, enabled, trailingIcon = trailingIcon, shape = style.shape,
        colors = style.colors.forSelectableChip(), elevation = style.elevation?.forSelectableChip(),
        border = style.border(enabled, selected, focused), interactionSource = interactionSource,
    )
}

@Composable
fun ThemedSuggestionChip(
    onClick: () -> Unit,
    label: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: @Composable (() -> Unit)? = null,
    style: ChipStyle? = MaterialTheme.components.chipSurface,
) {
    // A caller may pass null explicitly to get the theme's chipSurface. Shadowing the parameter
    // lets the rest of the function work with a non-null style.
    val style = style ?: MaterialTheme.components.chipSurface
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // A suggestion chip has no selected state, so border always receives false for selected. Its
    // colors and elevation go through forChip instead of forSelectableChip.
    SuggestionChip(
        onClick = onClick, label = label, modifier = modifier.buttonPointerModifier(enabled), enabled = enabled,
        icon = icon, shape = style.shape, colors = style.colors.forChip(), elevation = style.elevation?.forChip(),
        border = style.border(enabled, false, focused), interactionSource = interactionSource,
    )
}

/** A text field with the text tool bar (cut, copy, paste) of the platform. */
@Composable
fun OutlinedTextFieldWithToolbar(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    label: @Composable (() -> Unit)? = null,
    singleLine: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    // Forwards its six arguments unchanged to OutlinedTextField; every other parameter keeps
    // Material's default.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = label,
        singleLine = singleLine,
        keyboardOptions = keyboardOptions,
    )
}
