/*
 * Connects the create-new-group route to the CreateNewGroup composable. Content builds no UI
 * itself: it resolves a CreateNewGroupViewModel via rememberComponent and passes it on. The
 * metadata marks the entry for the left side of both the two-pane and three-pane scenes.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.roomlist.create.CreateNewGroup
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.roomlist.CreateNewGroupRoute
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewGroupViewModel

class CreateNewGroupEntry : NavigationEntry<CreateNewGroupRoute> {
    /**
     * This property initializer runs once per entry instance, not on every recomposition. For any
     * key present in both maps, Map plus keeps the ThreePaneScene value.
     */
    override val metadata: Map<String, Any> =
        TwoPaneScene.left() + ThreePaneScene.left()

    @Composable
    override fun Content(route: CreateNewGroupRoute) {
        val vm = rememberComponent<CreateNewGroupViewModel>()
        CreateNewGroup(vm)
    }
}
