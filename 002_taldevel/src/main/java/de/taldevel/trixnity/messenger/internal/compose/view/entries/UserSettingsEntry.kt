/*
 * Registers the user settings screen as a navigation entry for UserSettingsRoute, placing it in
 * the left pane of both the two-pane and three-pane scenes and rendering UserSettings with a view
 * model obtained through rememberComponent.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.settings.UserSettings
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.roomlist.UserSettingsRoute
import de.taldevel.trixnity.messenger.viewmodel.settings.UserSettingsViewModel

internal class UserSettingsEntry : NavigationEntry<UserSettingsRoute> {

    /**
     * Adds the placement metadata of both scene layouts, so the entry gets a left-pane position
     * whichever scene hosts the route.
     */
    override val metadata = TwoPaneScene.left() + ThreePaneScene.left()

    @Composable
    override fun Content(route: UserSettingsRoute) {
        // The explicit type tells rememberComponent which component to provide, since the call has
        // no type argument of its own.
        val userSettingsViewModel: UserSettingsViewModel = rememberComponent()
        UserSettings(userSettingsViewModel, UnsupportedMainViewModel)
    }
}
