/*
 * Renders an expandable settings section where a color is picked by hue alone, with a slider over
 * 0 to 359 degrees, a swatch in the heading and a button that resets to a default color. While the
 * user drags, a remembered local hue drives everything shown; otherwise the hue of the passed
 * color does. Every displayed color is rebuilt from the default accent color via deriveFromHue.
 * The caller only learns of a choice through set, on slider release or reset, and must pass the
 * result back in as color for the section to show it.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.common.ExpandableSection
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.common.VerySmallSpacer
import de.taldevel.trixnity.messenger.compose.view.common.deriveFromHue
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.DefaultAccentColor
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.IconButtonStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSlider
import kotlin.math.max
import kotlin.math.min

class AppearanceSettingsColorViewImpl : AppearanceSettingsColorView {
    @Composable
    override fun ColumnScope.create(
        text: String,
        color: Color,
        defaultColor: Color,
        set: (Color) -> Unit,
    ) {
        val i18n = get<I18nView>()
        val defaultAccentColor = get<DefaultAccentColor>().value

        // Real hues lie in 0..360, so -1f can never clash with a chosen value.
        var newHue by remember { mutableStateOf(-1f) } // -1f means not set
        // A local hue wins over the caller's color whenever one is set and differs from it; in
        // every other case the hue of color is used.
        fun getCurrentHue() = if (newHue != -1f && newHue != color.getHue()) newHue else color.getHue()

        // Only the hue is taken from the chosen color, so its saturation and lightness never show
        // here; the default accent supplies those.
        val currentColor = defaultAccentColor.deriveFromHue(getCurrentHue())
        // The variant decides which slot gets the hue color: content color for Default and
        // Outlined, container color for Filled and FilledTonal.
        val buttonStyle = MaterialTheme.components.primaryIconButton.let {
            when (it) {
                is IconButtonStyle.Default -> it.copy(colors = it.colors.copy(contentColor = currentColor))
                is IconButtonStyle.Filled -> it.copy(colors = it.colors.copy(containerColor = currentColor))
                is IconButtonStyle.FilledTonal -> it.copy(colors = it.colors.copy(containerColor = currentColor))
                is IconButtonStyle.Outlined -> it.copy(colors = it.colors.copy(contentColor = currentColor))
            }
        }

        ExpandableSection(
            icon = Icons.Default.Settings,
            heading = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("$text: ", style = MaterialTheme.typography.titleSmall)
                    VerySmallSpacer()
                    AppearanceSettingsColorPreview(currentColor)
                }
            },
            content = {
                Row(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxSize(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Dragging only changes local state; the color is committed through set once,
                    // on release. With steps = 180 the range is cut into 181 intervals of about
                    // 1.98 degrees each (359 / 181).
                    ThemedSlider(
                        value = getCurrentHue(),
                        onValueChange = remember { { value -> newHue = value } },
                        onValueChangeFinished = remember(set, defaultAccentColor) {{ set(defaultAccentColor.deriveFromHue(newHue)) } },
                        valueRange = 0f..359f,
                        steps = 180,
                        modifier = Modifier.weight(1f),
                        track = { HueSliderTrack(defaultAccentColor) },
                        style = MaterialTheme.components.slider.let {
                            it.copy(colors = it.colors.copy(thumbColor = currentColor))
                        }
                    )
                    // Keeps the slider and the reset button from touching.
                    Spacer(Modifier.width(10.dp))
                    Tooltip(
                        content = {
                            ThemedIconButton(
                                onClick = remember(defaultColor, set) {
                                    {
                                        // The local hue is set as well, so the slider and preview
                                        // jump to the default at once instead of keeping a stale
                                        // dragged value.
                                        newHue = defaultColor.getHue()
                                        set(defaultColor)
                                    }
                                },
                                content = {
                                    Icon(
                                        Icons.Filled.Refresh,
                                        contentDescription = i18n.appearanceAccentColorDefault()
                                    )
                                },
                                style = buttonStyle
                            )
                        },
                        tooltip = { Text(i18n.appearanceAccentColorDefault()) },
                    )
                }
            },
        )
    }

    /**
     * Converts RGB channels to a hue in degrees. For example, pure green (0, 1, 0) gives (0 - 0) /
     * 1 + 2 = 2, then 2 / 6 * 360 = 120.
     */
    private fun Color.getHue(): Float {
        val max = max(this.red, max(this.green, this.blue))
        val min = min(this.red, min(this.green, this.blue))
        val diff: Float = max - min
        // The branches are checked in order, so gray (max equal to min) returns 0 before any
        // division by a zero diff.
        var hue = when (max) {
            min -> 0f
            // The +6 lifts negative results back into range. For example, (1, 0, 0.5) gives -0.5 +
            // 6 = 5.5, which becomes 330 degrees.
            this.red -> (this.green - this.blue) / diff + (if (this.green < this.blue) 6f else 0f)
            this.green -> (this.blue - this.red) / diff + 2f
            this.blue -> (this.red - this.green) / diff + 4f
            else -> 0f
        }
        hue /= 6f
        // The clamp keeps float rounding from pushing the result outside 0..360.
        return (hue * 360f).coerceIn(0f, 360f)
    }
}
