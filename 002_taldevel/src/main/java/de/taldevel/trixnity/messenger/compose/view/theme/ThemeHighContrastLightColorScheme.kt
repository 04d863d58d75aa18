/*
 * Contract for producing a light high-contrast Material color scheme from an accent color.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

interface ThemeHighContrastLightColorScheme {
    fun create(accentColor: Color): ColorScheme
}
