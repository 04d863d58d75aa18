/*
 * Creates a new group-search navigation entry on every call, with no dependencies taken from the
 * Koin scope.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.SearchGroupEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.SearchGroupRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The function type matches a Koin definition; SearchGroupAnyEntry can only resolve this entry if
 * it is registered under named<SearchGroupRoute>().
 */
class SearchGroupEntryFactory : (Scope, ParametersHolder) -> NavigationEntry<SearchGroupRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationEntry<SearchGroupRoute> = SearchGroupEntry()
}
