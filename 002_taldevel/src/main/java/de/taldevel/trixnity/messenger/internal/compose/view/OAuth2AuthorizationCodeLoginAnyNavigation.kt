/*
 * Builds an AnyNavigationEntry for the OAuth2 authorization-code login route by pairing the
 * route's class with its NavigationEntry taken from Koin.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.OAuth2AuthorizationCodeLoginRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * A singleton whose (Scope, ParametersHolder) signature has the same shape as a Koin definition
 * lambda.
 */
object OAuth2AuthorizationCodeLoginAnyNavigation : (Scope, ParametersHolder) -> AnyNavigationEntry<OAuth2AuthorizationCodeLoginRoute> {
    /**
     * Looks up NavigationEntry qualified by named<OAuth2AuthorizationCodeLoginRoute>(); Koin
     * throws when no such definition is reachable from scope, and the parameters are not used.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): AnyNavigationEntry<OAuth2AuthorizationCodeLoginRoute> =
        AnyNavigationEntry(OAuth2AuthorizationCodeLoginRoute::class, scope.get(NavigationEntry::class, named<OAuth2AuthorizationCodeLoginRoute>()))
}
