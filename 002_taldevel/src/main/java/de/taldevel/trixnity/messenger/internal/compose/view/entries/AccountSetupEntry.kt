/*
 * Renders the account setup screen for its route by getting a view model through rememberComponent
 * and passing it to the setup wizard, wrapped as a ShowAccountSetup router state.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.settings.AccountSetupWizard
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.AccountSetupRoute
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountSetupRouter
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountSetupViewModel

internal class AccountSetupEntry : NavigationEntry<AccountSetupRoute> {
    @Composable
    override fun Content(route: AccountSetupRoute) {
        // Nothing in the route is read here, so all content comes from this view model; the wizard
        // is given the router wrapper type instead of the bare view model.
        val viewModel = rememberComponent<AccountSetupViewModel>()
        AccountSetupWizard(AccountSetupRouter.Wrapper.ShowAccountSetup(viewModel))
    }
}
