/*
 * Picks, during composition, which font kind the UI uses, from the injected configuration and an
 * optional settings holder. When the configuration disables the bundled font, the system font is
 * returned regardless of settings.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState

import de.taldevel.trixnity.messenger.FontKind
import de.taldevel.trixnity.messenger.MatrixMessengerSettingsHolder
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.getOrNull
import de.taldevel.trixnity.messenger.multi.MatrixMultiMessengerConfiguration

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

val CurrentFontKind: FontKind
    @Composable
    get() {
        val config = DI.get<MatrixMultiMessengerConfiguration>()
        // With no settings holder registered, the chain below yields null and the bundled font is
        // used.
        val settingsHolder = DI.getOrNull<MatrixMessengerSettingsHolder>()
        return if (!config.enableBundledFont) {
            FontKind.SYSTEM
        } else {
            // State starts as null, so the bundled font applies until the first emission;
            // distinctUntilChanged ignores settings changes that leave the font kind unchanged.
            settingsHolder
                ?.map { it.base.fontKind }
                ?.distinctUntilChanged()
                ?.collectAsState(null)
                ?.value
                ?: FontKind.BUNDLED
        }
    }
