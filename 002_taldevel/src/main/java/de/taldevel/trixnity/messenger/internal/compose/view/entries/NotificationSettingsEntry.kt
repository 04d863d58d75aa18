/*
 * Shows the notification settings for all accounts when its route is reached, with a view model
 * from rememberComponent. Its metadata comes from both the two-pane and the three-pane scene,
 * through each one's left().
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.settings.NotificationsSettings
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.roomlist.NotificationSettingsRoute
import de.taldevel.trixnity.messenger.viewmodel.settings.NotificationSettingsAllAccountsViewModel

internal class NotificationSettingsEntry : NavigationEntry<NotificationSettingsRoute> {
    /**
     * Kotlin's map plus builds a new map from both left() results, so when a key appears in both,
     * the ThreePaneScene entry replaces the TwoPaneScene one.
     */
    override val metadata: Map<String, Any> = TwoPaneScene.left() + ThreePaneScene.left()

    @Composable
    override fun Content(route: NotificationSettingsRoute) {
        NotificationsSettings(rememberComponent<NotificationSettingsAllAccountsViewModel>())
    }
}
