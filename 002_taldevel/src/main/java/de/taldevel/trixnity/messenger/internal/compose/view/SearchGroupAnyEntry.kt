/*
 * Looks up the group-search navigation entry registered under its route-type qualifier and pairs
 * it with SearchGroupRoute::class as a type-erased entry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.SearchGroupRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object SearchGroupAnyEntry : (Scope, ParametersHolder) -> AnyNavigationEntry<SearchGroupRoute> {
    /**
     * The class and the qualifier must name the same route, or the wrapper would describe one
     * route while holding another route's entry.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<SearchGroupRoute> =
        AnyNavigationEntry(
            SearchGroupRoute::class,
            scope.get<NavigationEntry<SearchGroupRoute>>(named<SearchGroupRoute>())
        )
}
