/*
 * Registers the room export screen for ExportRoomRoute: Content wraps a details-style surface
 * around a private composable, which obtains an ExportRoomViewModel and renders
 * ExportRoomContainer with it. Both two-pane and three-pane scenes receive a right-pane placement
 * through metadata.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.room.settings.ExportRoomContainer
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.viewmodel.room.settings.ExportRoomViewModel
import androidx.compose.material3.MaterialTheme
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.extras.ExportRoomRoute

@Composable
private fun BoxScope.ExportRoomEntry() {
    // No argument is passed, so this declared type alone tells rememberComponent which view model
    // to supply.
    val model: ExportRoomViewModel = rememberComponent()
    ExportRoomContainer(model)
}

/** Shows the export of a room in the right pane. */
internal class ExportRoomEntry : NavigationEntry<ExportRoomRoute> {
    /**
     * Combines the right-pane hints of both scene kinds, so either layout places this entry on the
     * right.
     */
    override val metadata = TwoPaneScene.right() + ThreePaneScene.right()

    @Composable
    override fun Content(route: ExportRoomRoute) {
        ThemedSurface(style = MaterialTheme.components.details) {
            this.ExportRoomEntry()
        }
    }
}
