/*
 * Provides one parameterless composable that draws a filled add-circle icon, created once with the
 * object.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Shared composable lambdas used by AccountsSettings
object AccountsSettingsSingletons {
    /**
     * The null contentDescription marks the icon as decorative, so nearby text must carry its
     * meaning.
     */
    internal val addCircleIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.AddCircle,
            contentDescription = null
        )
    }
}
