/*
 * Keeps one shared composable that shows the small themed circular progress indicator for the new
 * user search field.
 */
package de.taldevel.trixnity.messenger.compose.view.search.user

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator

internal object ComposableSingletonsUserSearchFieldNewSearch {
    /**
     * The receiver is AnimatedVisibilityScope, so this fits as AnimatedVisibility content and
     * shows or hides with that animation. Its style comes from
     * MaterialTheme.components.smallCircularProgressIndicator.
     */
    internal val progressIndicator: @Composable ((AnimatedVisibilityScope.() -> Unit)) = {
        ThemedProgressIndicator(Modifier, MaterialTheme.components.smallCircularProgressIndicator)
    }
}
