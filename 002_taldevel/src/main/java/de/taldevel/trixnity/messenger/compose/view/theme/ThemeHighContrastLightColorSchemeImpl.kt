/*
 * Derives a high-contrast color scheme from the wrapped light scheme built with the same accent
 * color, and logs each creation.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

class ThemeHighContrastLightColorSchemeImpl(private val wrapped: ThemeLightColorScheme) :
    ThemeHighContrastLightColorScheme {
    override fun create(accentColor: Color): ColorScheme =
        wrapped.create(accentColor).makeHighContrastColorScheme().also {
            log.debug { "create default high contrast color scheme from light" }
        }
}
