/*
 * Picks messenger colors for the current theme: in dark mode the injected dark factory is used,
 * otherwise the light one, both given the configured or default accent color.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get

val DefaultMessengerColors: MessengerColors
    @Composable
    get() {
        val themeSettings = currentThemeSettings
        val accentColor = themeSettings.accentColor ?: DI.get<DefaultAccentColor>().value

        return if (themeSettings.isDarkMode()) DI.get<ThemeDarkMessengerColors>().create(accentColor)
        else DI.get<ThemeLightMessengerColors>().create(accentColor)
    }
