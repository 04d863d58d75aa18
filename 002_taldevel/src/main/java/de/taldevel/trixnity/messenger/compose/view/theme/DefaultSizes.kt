/*
 * Declares immutable font and display size values, each given as a minimum, a maximum and a plain
 * float.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.runtime.Immutable

@Immutable
interface DefaultSizes {
    val minFontSize: Float
    val maxFontSize: Float
    val fontSize: Float
    val minDisplaySize: Float
    val maxDisplaySize: Float
    val displaySize: Float
}
