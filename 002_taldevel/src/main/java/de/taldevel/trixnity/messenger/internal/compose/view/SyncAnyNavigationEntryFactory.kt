/*
 * Resolves the typed SyncRoute navigation entry from a Koin scope and wraps it in an
 * AnyNavigationEntry with SyncRoute's class. Unlike most of its sibling factories, this object is
 * public.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.SyncRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

public object SyncAnyNavigationEntryFactory :
    Function2<Scope, ParametersHolder, AnyNavigationEntry<SyncRoute>> {
    override fun invoke(scope: Scope, params: ParametersHolder): AnyNavigationEntry<SyncRoute> {
        // A binding for NavigationEntry<SyncRoute> must be registered under this qualifier, or the
        // get call below fails.
        val qualifier: Qualifier = TypeQualifier(SyncRoute::class)
        val entry = scope.get<NavigationEntry<SyncRoute>>(qualifier)
        // Nothing from params is used.
        return AnyNavigationEntry(SyncRoute::class, entry)
    }
}
