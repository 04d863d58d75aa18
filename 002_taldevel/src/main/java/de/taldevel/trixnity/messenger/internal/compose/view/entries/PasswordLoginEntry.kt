/*
 * Binds the password-login route to a screen that gets its view model from rememberComponent and
 * hands it to ConnectingWizard to draw.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.connecting.ConnectingWizard
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.PasswordLoginRoute
import de.taldevel.trixnity.messenger.viewmodel.connecting.PasswordLoginViewModel

class PasswordLoginEntry : NavigationEntry<PasswordLoginRoute> {
    @Composable
    override fun Content(route: PasswordLoginRoute) {
        // The view model is looked up by its type, PasswordLoginViewModel, through
        // rememberComponent, and ConnectingWizard renders from that one instance.
        val passwordLoginViewModel = rememberComponent<PasswordLoginViewModel>()
        ConnectingWizard(passwordLoginViewModel)
    }
}
