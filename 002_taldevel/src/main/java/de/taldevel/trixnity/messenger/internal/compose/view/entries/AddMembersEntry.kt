/*
 * Plugs the add-members screen into navigation: for an AddMembersRoute, Content draws a
 * details-styled surface whose content fetches an AddMembersViewModel and passes it to
 * AddMembersContainer. The metadata places the entry in the right pane of both scene layouts.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.room.settings.AddMembersContainer
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.viewmodel.room.settings.AddMembersViewModel
import androidx.compose.material3.MaterialTheme
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.extras.AddMembersRoute

@Composable
private fun BoxScope.AddMembersEntry() {
    val model: AddMembersViewModel = rememberComponent()
    AddMembersContainer(model)
}

/** Shows adding members to a room in the right pane. */
internal class AddMembersEntry : NavigationEntry<AddMembersRoute> {
    override val metadata = TwoPaneScene.right() + ThreePaneScene.right()

    @Composable
    override fun Content(route: AddMembersRoute) {
        ThemedSurface(style = MaterialTheme.components.details) {
            // The explicit this. makes the call resolve to the private BoxScope extension, not the
            // class constructor of the same name. It also needs the surface content to have a
            // BoxScope receiver.
            this.AddMembersEntry()
        }
    }
}
