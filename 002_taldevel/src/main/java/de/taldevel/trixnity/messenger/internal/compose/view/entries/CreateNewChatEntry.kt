/*
 * Binds the create-new-chat route to the CreateNewChat screen and gets its view model through
 * rememberComponent during composition. The entry carries left-pane metadata from both
 * TwoPaneScene and ThreePaneScene, so each scene can read its placement hint.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.roomlist.create.CreateNewChat
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.roomlist.CreateNewChatRoute
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewChatViewModel

class CreateNewChatEntry : NavigationEntry<CreateNewChatRoute> {
    /**
     * Map plus builds a new map from the two; on a key both maps share, the ThreePaneScene value
     * wins because the right-hand operand overrides.
     */
    override val metadata: Map<String, Any> =
        TwoPaneScene.left() + ThreePaneScene.left()

    @Composable
    override fun Content(route: CreateNewChatRoute) {
        val vm = rememberComponent<CreateNewChatViewModel>()
        CreateNewChat(vm)
    }
}
