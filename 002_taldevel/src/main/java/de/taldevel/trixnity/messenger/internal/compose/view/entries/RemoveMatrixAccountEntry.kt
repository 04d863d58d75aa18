/*
 * Shows the account removal destination. For a RemoveMatrixAccountRoute, Content obtains a
 * RemoveMatrixAccountViewModel through rememberComponent and passes it to the RemoveMatrixAccount
 * composable, which draws the screen from that view model.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.connecting.RemoveMatrixAccount
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.CurrentComponentStoreKey
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.LocalComponentStores
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.RemoveMatrixAccountRoute
import de.taldevel.trixnity.messenger.viewmodel.connecting.RemoveMatrixAccountViewModel

class RemoveMatrixAccountEntry : NavigationEntry<RemoveMatrixAccountRoute> {
    @Composable
    override fun Content(route: RemoveMatrixAccountRoute) {
        // The lookup uses CurrentComponentStoreKey and the stores from the LocalComponentStores
        // composition local, so the instance depends on what the enclosing composition provides.
        val viewModel = rememberComponent<RemoveMatrixAccountViewModel>(CurrentComponentStoreKey, LocalComponentStores.current)
        RemoveMatrixAccount(viewModel)
    }
}
