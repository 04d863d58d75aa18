/*
 * Wraps the NavigationEntry registered for the account setup route in an AnyNavigationEntry tagged
 * with AccountSetupRoute::class.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.AccountSetupRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object AccountSetupAnyNavigation : (Scope, ParametersHolder) -> AnyNavigationEntry<AccountSetupRoute> {
    /**
     * Resolves the entry from the given Koin scope on each call, by type plus the route's type
     * qualifier, so it throws if nothing is bound under named<AccountSetupRoute>();
     * parametersHolder is ignored.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): AnyNavigationEntry<AccountSetupRoute> =
        AnyNavigationEntry(AccountSetupRoute::class, scope.get(NavigationEntry::class, named<AccountSetupRoute>()))
}
