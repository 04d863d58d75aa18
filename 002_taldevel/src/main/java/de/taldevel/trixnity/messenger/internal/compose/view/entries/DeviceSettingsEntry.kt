/*
 * Renders a DeviceSettingsRoute by remembering a DeviceSettingsAllAccountsViewModel and handing it
 * to the DeviceSettingsView resolved through get, which builds the screen. The route's fields are
 * not read here.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.settings.DeviceSettingsView
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.roomlist.DeviceSettingsRoute
import de.taldevel.trixnity.messenger.viewmodel.settings.DeviceSettingsAllAccountsViewModel

/** The devices of all accounts in the left pane. */
internal class DeviceSettingsEntry : NavigationEntry<DeviceSettingsRoute> {
    /**
     * Left metadata from both scenes is combined, so the entry's place does not change between two
     * and three panes.
     */
    override val metadata = TwoPaneScene.left() + ThreePaneScene.left()

    @Composable
    override fun Content(route: DeviceSettingsRoute) {
        val viewModel = rememberComponent<DeviceSettingsAllAccountsViewModel>()
        get<DeviceSettingsView>().create(viewModel)
    }
}
