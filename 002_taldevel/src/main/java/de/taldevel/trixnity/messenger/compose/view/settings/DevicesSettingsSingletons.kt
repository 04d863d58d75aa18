/*
 * Provides three icon lambdas, each built once with the object. Only the delete icon sets its own
 * colour; the other two follow the caller's content colour.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.GppGood
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

// Shared composable lambdas used by DevicesSettings
object DevicesSettingsSingletons {
    /**
     * Uses the default tint and size, with a null description marking it as decorative.
     */
    internal val editIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, contentDescription = null)
    }

    /**
     * Same defaults as the edit icon; the trailing comma only allows arguments to be added later.
     */
    internal val trustedShieldIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.GppGood,
            contentDescription = null,
        )
    }

    /**
     * The colour is read from MaterialTheme.colorScheme.error at composition time, so the icon
     * follows the enclosing theme's error colour.
     */
    internal val deleteForeverIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.DeleteForever,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.error
        )
    }
}
