/*
 * Installs the app theme around a composable subtree, with each layer nested inside the one before
 * it. The Material theme values go in first. The app's own colors, dimensions, icons and an
 * overriding density are then provided as composition locals. The component styles wrap the
 * content innermost. Because of this nesting, the component styles and the content can read both
 * the Material theme and the custom locals.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

class ThemeImpl : Theme {

    @Composable
    override fun create(
        colorScheme: ColorScheme,
        messengerColors: MessengerColors,
        messengerDpConstants: MessengerDpConstants,
        messengerIcons: MessengerIcons,
        shapes: Shapes,
        typography: Typography,
        density: Density,
        componentStyles: ThemeComponents,
        content: @Composable () -> Unit,
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            shapes = shapes,
            typography = typography
        ) {
            // The density override applies to everything below, so dp-sized content renders at the
            // given density rather than the device's.
            CompositionLocalProvider(
                messengerColorsProvider provides messengerColors,
                messengerDpConstantsProvider provides messengerDpConstants,
                messengerIconsProvider provides messengerIcons,
                LocalDensity provides density,
                // keep the density that was in effect before it is overridden above
                systemDensity provides LocalDensity.current
            ) {
                // The component styles sit inside the providers, so they can read the custom
                // locals supplied above.
                MaterialThemeComponents(componentStyles) {
                    content()
                }
            }
        }
    }
}
