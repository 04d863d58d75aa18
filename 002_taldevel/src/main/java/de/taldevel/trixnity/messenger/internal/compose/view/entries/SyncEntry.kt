/*
 * Links SyncRoute to composable content: it gets a SyncViewModel through rememberComponent and
 * shows SyncOverlay with it.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.root.SyncOverlay
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.SyncRoute
import de.taldevel.trixnity.messenger.viewmodel.initialsync.SyncViewModel

/**
 * It does not override metadata, so it keeps the default that NavigationEntry provides.
 */
internal class SyncEntry : NavigationEntry<SyncRoute> {
    @Composable
    override fun Content(route: SyncRoute) {
        // Only the SyncViewModel type parameter guides rememberComponent, and the route argument
        // is never read.
        val componentStore = rememberComponent<SyncViewModel>()
        SyncOverlay(componentStore)
    }
}
