/*
 * Provides one parameterless composable that draws the outlined info icon, created once with the
 * object.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Shared composable lambdas used by AppInfoVersion
object AppInfoVersionSingletons {
    /**
     * No tint is given, so the icon takes the caller's current content colour.
     */
    internal val infoIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Info,
            contentDescription = ""
        )
    }
}
