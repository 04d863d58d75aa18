/*
 * Renders an AppearanceSettingsRoute: the remembered view model goes straight into the
 * AppearanceSettings composable, without the lookup through get that several other entries use,
 * and the route's fields are not read.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.settings.AppearanceSettings
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AppearanceSettingsRoute
import de.taldevel.trixnity.messenger.viewmodel.settings.AppearanceSettingsViewModel

/** The appearance settings in the left pane. */
internal class AppearanceSettingsEntry : NavigationEntry<AppearanceSettingsRoute> {
    /**
     * Joining both scenes' left metadata keeps the settings on the left whether two or three panes
     * are in use.
     */
    override val metadata = TwoPaneScene.left() + ThreePaneScene.left()

    @Composable
    override fun Content(route: AppearanceSettingsRoute) {
        val viewModel = rememberComponent<AppearanceSettingsViewModel>()
        AppearanceSettings(viewModel)
    }
}
