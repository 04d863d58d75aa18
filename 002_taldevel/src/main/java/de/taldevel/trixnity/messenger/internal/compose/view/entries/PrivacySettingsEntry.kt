/*
 * Binds the privacy-settings route to the PrivacySettings screen, using a view model that covers
 * all accounts, and tags the entry with metadata that places it in the left pane of both the
 * two-pane and the three-pane scene.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.settings.PrivacySettings
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.roomlist.PrivacySettingsRoute
import de.taldevel.trixnity.messenger.viewmodel.settings.PrivacySettingsAllAccountsViewModel

class PrivacySettingsEntry : NavigationEntry<PrivacySettingsRoute> {
    /**
     * The two scene maps are joined with the map plus operator, so if both used the same key, the
     * ThreePaneScene value would win.
     */
    override val metadata: Map<String, Any?> =
        TwoPaneScene.left() + ThreePaneScene.left()

    @Composable
    override fun Content(route: PrivacySettingsRoute) {
        val privacySettingsViewModel = rememberComponent<PrivacySettingsAllAccountsViewModel>()
        PrivacySettings(privacySettingsViewModel)
    }
}
