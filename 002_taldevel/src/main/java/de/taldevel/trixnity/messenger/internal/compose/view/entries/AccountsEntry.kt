/*
 * Shows the accounts settings screen from a view model obtained through rememberComponent, and
 * tags the entry with pane-placement metadata for the two-pane and three-pane scenes.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.settings.AccountsSettings
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AccountsRoute
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountsViewModel

internal class AccountsEntry : NavigationEntry<AccountsRoute> {
    /**
     * The maps are merged with Map plus, so if both scene helpers produce the same key, the
     * ThreePaneScene value replaces the TwoPaneScene one; the map is built once per entry
     * instance.
     */
    override val metadata: Map<String, Any> = TwoPaneScene.left() + ThreePaneScene.left()

    @Composable
    override fun Content(route: AccountsRoute) {
        // The route argument is unused, so the screen depends only on this view model.
        val viewModel = rememberComponent<AccountsViewModel>()
        AccountsSettings(viewModel)
    }
}
