/*
 * Provides the messenger's root theme composable, which gathers colors, dimension constants,
 * icons, shapes, typography, density and component styles and hands them with the content to a
 * Theme implementation resolved from DI. Each parameter has a default, so callers override only
 * what they need, and component styles also come from DI unless passed in.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Density

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get

/**
 * Defaults are evaluated at each call, so MaterialTheme.shapes is read from the enclosing
 * composition.
 */
@Composable
fun MessengerTheme(
    colorScheme: ColorScheme = DefaultMessengerColorScheme,
    messengerColors: MessengerColors = DefaultMessengerColors,
    messengerDpConstants: MessengerDpConstants = DefaultMessengerDpConstants,
    messengerIcons: MessengerIcons = DefaultMessengerIcons,
    shapes: Shapes = MaterialTheme.shapes,
    typography: Typography = DefaultMessengerTypography,
    density: Density = DefaultMessengerDensity,
    componentStyles: ThemeComponents = DI.get(),
    content: @Composable () -> Unit
) {
    // The Theme is looked up from DI each time this function runs, and the values are forwarded to
    // it unchanged, so that implementation decides how they are applied.
    DI.get<Theme>().create(
        colorScheme = colorScheme,
        messengerColors = messengerColors,
        messengerDpConstants = messengerDpConstants,
        messengerIcons = messengerIcons,
        shapes = shapes,
        typography = typography,
        density = density,
        componentStyles = componentStyles,
        content = content,
    )
}
