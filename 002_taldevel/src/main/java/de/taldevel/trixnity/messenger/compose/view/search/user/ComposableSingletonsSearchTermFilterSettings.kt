/*
 * Provides one reusable composable that draws the close icon for the search term filter settings.
 */
package de.taldevel.trixnity.messenger.compose.view.search.user

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsSearchTermFilterSettings {
    /**
     * Held as a single value, so callers can pass it as an icon slot without building a new
     * lambda.
     */
    internal val closeIcon: @Composable (() -> Unit) = {
        Icon(imageVector = Icons.Default.Close, contentDescription = "")
    }
}
