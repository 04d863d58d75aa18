/*
 * Builds the Material 3 color scheme for the current theme settings by passing dark mode, high
 * contrast and the accent color to the MessengerColorScheme factory taken from DI.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get

internal val log = Logger("de.taldevel.trixnity.messenger.compose.view.theme.DefaultMessengerColorSchemeKt")

val DefaultMessengerColorScheme: ColorScheme
    /**
     * Because this getter is composable, the value can only be read from composable code, and each
     * read fetches the settings and DI entries again.
     */
    @Composable
    get() {
        val themeSettings = currentThemeSettings
        log.debug { "theme: $themeSettings" }
        val colorSchemeProvider = DI.get<MessengerColorScheme>()
        return colorSchemeProvider.create(
            themeSettings.isDarkMode(),
            themeSettings.isHighContrast,
            // without a configured accent color the injected default is used
            themeSettings.accentColor ?: DI.get<DefaultAccentColor>().value,
        )
    }
