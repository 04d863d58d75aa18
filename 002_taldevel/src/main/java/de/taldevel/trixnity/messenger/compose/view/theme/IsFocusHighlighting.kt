/*
 * Exposes a composition-local focus-highlighting flag; reading it without a provider throws an
 * error.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val IsFocusHighlighting: ProvidableCompositionLocal<Boolean> =
    compositionLocalOf<Boolean> { error("no FocusHighlighting set") }
