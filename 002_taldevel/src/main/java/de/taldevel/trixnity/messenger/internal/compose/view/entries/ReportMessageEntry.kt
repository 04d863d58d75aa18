/*
 * Shows the message-report destination. For a ReportMessageRoute, Content obtains a
 * ReportMessageViewModel through rememberComponent and passes it to MessageReport. The entry also
 * overrides metadata with the map built by OverlayScene.overlay(), which the navigation layer can
 * read when it places this entry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.room.timeline.MessageReport
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.CurrentComponentStoreKey
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.LocalComponentStores
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.overlay.OverlayScene
import de.taldevel.trixnity.messenger.internal.routes.ReportMessageRoute
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.ReportMessageViewModel

class ReportMessageEntry : NavigationEntry<ReportMessageRoute> {
    /**
     * As a property initializer, OverlayScene.overlay() runs once per entry instance, when the
     * instance is constructed, rather than on each recomposition.
     */
    override val metadata: Map<String, Any> = OverlayScene.overlay()

    @Composable
    override fun Content(route: ReportMessageRoute) {
        // The lookup uses CurrentComponentStoreKey and the stores from the LocalComponentStores
        // composition local.
        val viewModel = rememberComponent<ReportMessageViewModel>(CurrentComponentStoreKey, LocalComponentStores.current)
        MessageReport(viewModel)
    }
}
