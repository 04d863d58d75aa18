/*
 * Wraps the typed SSOLoginRoute navigation entry in an AnyNavigationEntry: it fetches that entry
 * from the given Koin scope and pairs it with the route's class object.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.SSOLoginRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal object SSOLoginAnyNavigationEntryFactory :
    Function2<Scope, ParametersHolder, AnyNavigationEntry<SSOLoginRoute>> {
    override fun invoke(scope: Scope, params: ParametersHolder): AnyNavigationEntry<SSOLoginRoute> {
        // The typed entry has to be registered under this class-based qualifier in the same scope,
        // or the lookup below fails.
        val qualifier: Qualifier = TypeQualifier(SSOLoginRoute::class)
        val entry = scope.get<NavigationEntry<SSOLoginRoute>>(qualifier)
        // The params argument plays no part in the result.
        return AnyNavigationEntry(SSOLoginRoute::class, entry)
    }
}
