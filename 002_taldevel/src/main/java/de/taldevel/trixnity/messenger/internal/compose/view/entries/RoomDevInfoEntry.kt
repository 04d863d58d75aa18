/*
 * Maps RoomDevInfoRoute onto the room developer info view: Content draws a details surface, and
 * its content obtains a RoomDevInfoViewModel and gives it to RoomDevInfoContainer. Metadata
 * requests the right pane in both two-pane and three-pane scenes.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomDevInfoContainer
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomDevInfoViewModel
import androidx.compose.material3.MaterialTheme
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.extras.RoomDevInfoRoute

@Composable
private fun BoxScope.RoomDevInfoEntry() {
    // The declared type is required: the call has no arguments, so the type is what selects the
    // model rememberComponent returns.
    val model: RoomDevInfoViewModel = rememberComponent()
    RoomDevInfoContainer(model)
}

/** Shows the developer info of a room in the right pane. */
internal class RoomDevInfoEntry : NavigationEntry<RoomDevInfoRoute> {
    override val metadata = TwoPaneScene.right() + ThreePaneScene.right()

    @Composable
    override fun Content(route: RoomDevInfoRoute) {
        ThemedSurface(style = MaterialTheme.components.details) {
            // Called with this so it binds to the BoxScope extension above rather than the class
            // of the same name.
            this.RoomDevInfoEntry()
        }
    }
}
