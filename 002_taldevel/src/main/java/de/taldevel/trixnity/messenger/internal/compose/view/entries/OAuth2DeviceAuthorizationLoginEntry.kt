/*
 * Maps the OAuth2 device-authorization login route to ConnectingWizard with a view model from
 * rememberComponent, and leaves metadata at the interface default.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.connecting.ConnectingWizard
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.OAuth2DeviceAuthorizationLoginRoute
import de.taldevel.trixnity.messenger.viewmodel.connecting.OAuth2DeviceAuthorizationLoginViewModel

internal class OAuth2DeviceAuthorizationLoginEntry : NavigationEntry<OAuth2DeviceAuthorizationLoginRoute> {
    @Composable
    override fun Content(route: OAuth2DeviceAuthorizationLoginRoute) {
        // The wizard gets its device-authorization behaviour only from this view model type, since
        // ConnectingWizard is shared with the authorization-code entry and receives nothing else
        // here.
        ConnectingWizard(rememberComponent<OAuth2DeviceAuthorizationLoginViewModel>())
    }
}
