/*
 * Links ShareDataRoute to composable content: it gets a ShareDataViewModel through
 * rememberComponent, passes it to ShareData, and marks the entry with overlay metadata from
 * OverlayScene.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.sharing.ShareData
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.overlay.OverlayScene
import de.taldevel.trixnity.messenger.internal.routes.ShareDataRoute
import de.taldevel.trixnity.messenger.viewmodel.sharing.ShareDataViewModel

internal class ShareDataEntry : NavigationEntry<ShareDataRoute> {
    /**
     * Metadata comes from OverlayScene.overlay(). SyncEntry sets none, so of these two entries
     * only this one declares overlay scene metadata.
     */
    override val metadata = OverlayScene.overlay()

    @Composable
    override fun Content(route: ShareDataRoute) {
        // The view model type alone chooses what rememberComponent returns, since no route data is
        // passed in.
        val componentStore = rememberComponent<ShareDataViewModel>()
        ShareData(componentStore)
    }
}
