/*
 * Derives a high-contrast color scheme from the wrapped dark scheme built with the given accent
 * color, and logs each creation.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

class ThemeHighContrastDarkColorSchemeImpl(
    private val wrapped: ThemeDarkColorScheme,
) : ThemeHighContrastDarkColorScheme {

    override fun create(accentColor: Color): ColorScheme =
        wrapped.create(accentColor).makeHighContrastColorScheme(true).also {
            log.debug { "create default high contrast color scheme from dark" }
        }
}
