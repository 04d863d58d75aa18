/*
 * Maps the OAuth2 authorization-code login route to the shared ConnectingWizard screen, driven by
 * a view model taken from rememberComponent. Metadata is not overridden, so the interface default
 * applies.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.connecting.ConnectingWizard
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.OAuth2AuthorizationCodeLoginRoute
import de.taldevel.trixnity.messenger.viewmodel.connecting.OAuth2AuthorizationCodeLoginViewModel

internal class OAuth2AuthorizationCodeLoginEntry : NavigationEntry<OAuth2AuthorizationCodeLoginRoute> {
    @Composable
    override fun Content(route: OAuth2AuthorizationCodeLoginRoute) {
        // This is the same wizard the device-authorization entry uses; only the view model type
        // passed to it differs.
        ConnectingWizard(rememberComponent<OAuth2AuthorizationCodeLoginViewModel>())
    }
}
