/*
 * Binds the profiles-settings route to the ProfilesSettings screen, with a view model fetched
 * through rememberComponent, and carries metadata that places the entry in the left pane of both
 * the two-pane and the three-pane scene.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.settings.ProfilesSettings
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.roomlist.ProfilesSettingsRoute
import de.taldevel.trixnity.messenger.viewmodel.settings.ProfilesSettingsViewModel

class ProfilesSettingsEntry : NavigationEntry<ProfilesSettingsRoute> {
    /**
     * The maps are joined with plus, as in the privacy-settings entry, so a key found in both
     * keeps the value from ThreePaneScene.
     */
    override val metadata: Map<String, Any?> =
        TwoPaneScene.left() + ThreePaneScene.left()

    @Composable
    override fun Content(route: ProfilesSettingsRoute) {
        val profileSettingsViewModel = rememberComponent<ProfilesSettingsViewModel>()
        ProfilesSettings(profileSettingsViewModel)
    }
}
