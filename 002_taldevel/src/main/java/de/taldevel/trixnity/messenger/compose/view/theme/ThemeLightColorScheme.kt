/*
 * Declares a contract that builds a light Material 3 ColorScheme from one accent color.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

interface ThemeLightColorScheme {
    fun create(accentColor: Color): ColorScheme
}
