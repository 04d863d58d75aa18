/*
 * Style records for checkboxes, radio buttons, switches, sliders, system bars and the input area,
 * each with a default built from Material defaults. Themed wrappers for the switch and the slider
 * read their style from MaterialTheme.components. The slider wrapper keeps its own interaction
 * source so that it can draw the focus border of its style.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CheckboxColors
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButtonColors
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.theme.components

/**
 * The checkbox, radio button and switch styles only wrap Material colors; each default reads the
 * colors of the current theme.
 */
@Immutable
data class CheckboxStyle(val colors: CheckboxColors) {
    companion object {
        @Composable
        fun default(colors: CheckboxColors = CheckboxDefaults.colors()): CheckboxStyle = CheckboxStyle(colors)
    }
}

@Immutable
data class RadioButtonStyle(val colors: RadioButtonColors) {
    companion object {
        @Composable
        fun default(colors: RadioButtonColors = RadioButtonDefaults.colors()): RadioButtonStyle = RadioButtonStyle(colors)
    }
}

@Immutable
data class SwitchStyle(val colors: SwitchColors) {
    companion object {
        @Composable
        fun default(colors: SwitchColors = SwitchDefaults.colors()): SwitchStyle = SwitchStyle(colors)
    }
}

/**
 * focusedBorder is optional; the default has none, so ThemedSlider then draws no focus ring.
 */
@Immutable
data class SliderStyle(val colors: SliderColors, val focusedBorder: BorderStroke?) {
    companion object {
        @Composable
        fun default(colors: SliderColors = SliderDefaults.colors(), focusedBorder: BorderStroke? = null): SliderStyle =
            SliderStyle(colors, focusedBorder)
    }
}

/** Colors of the system bars (app bar, navigation bar) around the messenger. */
@Immutable
data class SystemUiStyle(val appBar: Color, val navigationBar: Color) {
    /**
     * Unlike the other defaults this one is not composable, so both bar colors must be passed in.
     */
    companion object {
        fun default(appBar: Color, navigationBar: Color): SystemUiStyle = SystemUiStyle(appBar, navigationBar)
    }
}

/** How the message input area looks. */
@Immutable
data class InputAreaStyle(
    val shape: Shape,
    val textStyle: TextStyle,
    val colors: TextFieldColors,
    val basePadding: PaddingValues,
) {
    /**
     * The defaults take the small shape of the theme, bodyMedium text and no base padding.
     */
    companion object {
        @Composable
        fun default(
            shape: Shape = MaterialTheme.shapes.small,
            textStyle: TextStyle = MaterialTheme.typography.bodyMedium,
            colors: TextFieldColors = TextFieldDefaults.colors(),
            basePadding: PaddingValues = PaddingValues(),
        ): InputAreaStyle = InputAreaStyle(shape, textStyle, colors, basePadding)
    }
}

/**
 * A null onCheckedChange leaves the Material switch without its own toggle handling, for rows that
 * toggle the state themselves.
 */
@Composable
fun ThemedSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    thumbContent: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    style: SwitchStyle = MaterialTheme.components.switch,
    interactionSource: MutableInteractionSource? = null,
) {
    // The caller's interaction source, possibly null, is passed on unchanged, and no focus border
    // is added.
    Switch(checked, onCheckedChange, modifier.buttonPointerModifier(enabled), thumbContent, enabled, style.colors, interactionSource)
}

@Composable
fun ThemedSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    track: (@Composable () -> Unit)? = null,
    style: SliderStyle = MaterialTheme.components.slider,
) {
    // Remembered and given to the Slider, so that collectIsFocusedAsState sees the slider's own
    // focus changes.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Copied to a local so that the null check and the later use refer to the same value.
    val border = style.focusedBorder
    // The ring is a circular border around the whole slider, drawn only when the slider is focused
    // and a border is set.
    val sliderModifier = if (focused && border != null) modifier.border(border, CircleShape) else modifier
    // Without a track, the Slider overload that has no track slot draws the Material track; with
    // one, the given no-argument track is wrapped in a lambda for the slider's track slot.
    if (track == null) Slider(
        value, onValueChange, sliderModifier, enabled, valueRange, steps, onValueChangeFinished, style.colors,
        interactionSource,
    ) else Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = sliderModifier,
        enabled = enabled,
        valueRange = valueRange,
        steps = steps,
        onValueChangeFinished = onValueChangeFinished,
        colors = style.colors,
        interactionSource = interactionSource,
        track = { track() },
    )
}
