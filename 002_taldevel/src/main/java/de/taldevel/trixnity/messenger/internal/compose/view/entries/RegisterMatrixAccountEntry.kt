/*
 * Shows the Matrix account registration destination. For a RegisterMatrixAccountRoute, Content
 * obtains a RegisterMatrixAccountViewModel through rememberComponent and hands it to
 * ConnectingWizard, so registration is drawn by that wizard composable.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.connecting.ConnectingWizard
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.CurrentComponentStoreKey
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.LocalComponentStores
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.RegisterMatrixAccountRoute
import de.taldevel.trixnity.messenger.viewmodel.connecting.RegisterMatrixAccountViewModel

class RegisterMatrixAccountEntry : NavigationEntry<RegisterMatrixAccountRoute> {
    @Composable
    override fun Content(route: RegisterMatrixAccountRoute) {
        // The lookup uses CurrentComponentStoreKey and the stores from the LocalComponentStores
        // composition local, so the instance depends on the composition this entry runs in.
        val viewModel = rememberComponent<RegisterMatrixAccountViewModel>(CurrentComponentStoreKey, LocalComponentStores.current)
        // ConnectingWizard is called here with the registration view model type.
        ConnectingWizard(viewModel)
    }
}
