/*
 * Links UserProfileRoute to the user profile view: Content places a details-styled surface, and
 * its content fetches a UserProfileViewModel and shows UserProfileContainer with it. The metadata
 * requests the right pane in two-pane and three-pane scenes alike.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.room.settings.UserProfileContainer
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.viewmodel.room.settings.UserProfileViewModel
import androidx.compose.material3.MaterialTheme
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.extras.UserProfileRoute

@Composable
private fun BoxScope.UserProfileEntry() {
    val model: UserProfileViewModel = rememberComponent()
    UserProfileContainer(model)
}

internal class UserProfileEntry : NavigationEntry<UserProfileRoute> {

    /**
     * Uses the same right-pane hints from both scene kinds, so either layout places the profile on
     * the right.
     */
    override val metadata = TwoPaneScene.right() + ThreePaneScene.right()

    @Composable
    override fun Content(route: UserProfileRoute) {
        ThemedSurface(style = MaterialTheme.components.details) {
            // The this. receiver is needed so the call reaches the BoxScope extension instead of
            // constructing a UserProfileEntry.
            this.UserProfileEntry()
        }
    }
}
