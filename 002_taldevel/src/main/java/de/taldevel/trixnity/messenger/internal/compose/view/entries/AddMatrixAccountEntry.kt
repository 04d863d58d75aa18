/*
 * Displays the connecting wizard for adding a Matrix account, giving it an
 * AddMatrixAccountViewModel obtained through rememberComponent.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.connecting.ConnectingWizard
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.AddMatrixAccountRoute
import de.taldevel.trixnity.messenger.viewmodel.connecting.AddMatrixAccountViewModel

internal class AddMatrixAccountEntry : NavigationEntry<AddMatrixAccountRoute> {
    @Composable
    override fun Content(route: AddMatrixAccountRoute) {
        // Nothing in the route is read here, so only this view model drives the wizard.
        val viewModel = rememberComponent<AddMatrixAccountViewModel>()
        ConnectingWizard(viewModel)
    }
}
