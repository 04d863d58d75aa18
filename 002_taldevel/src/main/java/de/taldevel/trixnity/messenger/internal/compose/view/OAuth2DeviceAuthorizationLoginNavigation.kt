/*
 * Produces the NavigationEntry for the OAuth2 device-authorization login route by instantiating
 * OAuth2DeviceAuthorizationLoginEntry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.OAuth2DeviceAuthorizationLoginEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.OAuth2DeviceAuthorizationLoginRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class OAuth2DeviceAuthorizationLoginNavigation : (Scope, ParametersHolder) -> NavigationEntry<OAuth2DeviceAuthorizationLoginRoute> {
    /**
     * Returns a fresh instance each time and ignores both arguments, so the same entry type comes
     * back whatever scope it is resolved from.
     */
    override fun invoke(
        navigation: Scope,
        parametersHolder: ParametersHolder,
    ): NavigationEntry<OAuth2DeviceAuthorizationLoginRoute> = OAuth2DeviceAuthorizationLoginEntry()
}
