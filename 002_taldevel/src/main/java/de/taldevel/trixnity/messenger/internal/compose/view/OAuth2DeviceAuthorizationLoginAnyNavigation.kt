/*
 * Gives the device-authorization login route an AnyNavigationEntry: the route class plus the
 * NavigationEntry that a Koin scope holds under the route's type qualifier.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.OAuth2DeviceAuthorizationLoginRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object OAuth2DeviceAuthorizationLoginAnyNavigation : (Scope, ParametersHolder) -> AnyNavigationEntry<OAuth2DeviceAuthorizationLoginRoute> {
    /**
     * Resolution happens anew per invocation and is not cached here; a missing
     * named<OAuth2DeviceAuthorizationLoginRoute>() definition makes scope.get throw, and
     * parametersHolder is unused.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): AnyNavigationEntry<OAuth2DeviceAuthorizationLoginRoute> =
        AnyNavigationEntry(OAuth2DeviceAuthorizationLoginRoute::class, scope.get(NavigationEntry::class, named<OAuth2DeviceAuthorizationLoginRoute>()))
}
