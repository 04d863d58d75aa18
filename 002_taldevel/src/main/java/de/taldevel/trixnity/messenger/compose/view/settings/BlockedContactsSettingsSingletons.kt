/*
 * Provides one parameterless composable that draws a filled person-off icon, created once with the
 * object.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Shared composable lambdas used by BlockedContactsSettings
object BlockedContactsSettingsSingletons {
    /**
     * A null contentDescription marks the icon as decorative, so surrounding text must explain it.
     */
    internal val personOffIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.PersonOff,
            contentDescription = null
        )
    }
}
