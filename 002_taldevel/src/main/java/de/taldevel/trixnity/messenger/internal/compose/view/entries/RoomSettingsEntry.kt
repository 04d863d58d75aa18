/*
 * Shows room settings for a RoomSettingsRoute: Content sets up a details surface, inside which a
 * private composable obtains a RoomSettingsViewModel. It renders RoomSettingsContainer with that
 * model and the current single-pane flag. The metadata puts the entry in the right pane of
 * two-pane and three-pane scenes.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsContainer
import de.taldevel.trixnity.messenger.compose.view.root.IsSinglePane
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel
import androidx.compose.material3.MaterialTheme
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.extras.RoomSettingsRoute

@Composable
private fun BoxScope.RoomSettingsEntry() {
    val model: RoomSettingsViewModel = rememberComponent()
    // IsSinglePane.current is read during composition and passed along, so the container knows
    // whether the layout is single-pane.
    RoomSettingsContainer(model, IsSinglePane.current)
}

/** Shows the settings of a room in the right pane. */
internal class RoomSettingsEntry : NavigationEntry<RoomSettingsRoute> {
    override val metadata = TwoPaneScene.right() + ThreePaneScene.right()

    @Composable
    override fun Content(route: RoomSettingsRoute) {
        ThemedSurface(style = MaterialTheme.components.details) {
            // The explicit receiver resolves this call to the private extension, not the
            // constructor of RoomSettingsEntry.
            this.RoomSettingsEntry()
        }
    }
}
