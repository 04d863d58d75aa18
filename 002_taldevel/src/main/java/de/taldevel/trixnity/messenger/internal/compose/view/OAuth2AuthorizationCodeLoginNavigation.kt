/*
 * Supplies the NavigationEntry for the OAuth2 authorization-code login route as a plain
 * OAuth2AuthorizationCodeLoginEntry, in the (Scope, ParametersHolder) form Koin definitions take.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.OAuth2AuthorizationCodeLoginEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.OAuth2AuthorizationCodeLoginRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class OAuth2AuthorizationCodeLoginNavigation : (Scope, ParametersHolder) -> NavigationEntry<OAuth2AuthorizationCodeLoginRoute> {
    /**
     * Creates a new entry on every call; neither the scope nor the parameters influence the
     * result.
     */
    override fun invoke(
        navigation: Scope,
        parametersHolder: ParametersHolder,
    ): NavigationEntry<OAuth2AuthorizationCodeLoginRoute> = OAuth2AuthorizationCodeLoginEntry()
}
