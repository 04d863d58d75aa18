/*
 * Looks up the typed TimelineRoute navigation entry in a Koin scope and wraps it, together with
 * TimelineRoute's class object, in an AnyNavigationEntry. Like the Sync variant, the object is
 * public.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.TimelineRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

public object TimelineAnyNavigationEntryFactory :
    Function2<Scope, ParametersHolder, AnyNavigationEntry<TimelineRoute>> {
    override fun invoke(scope: Scope, params: ParametersHolder): AnyNavigationEntry<TimelineRoute> {
        // The typed entry must already be registered in this scope under the class-keyed
        // qualifier, or the lookup fails.
        val qualifier: Qualifier = TypeQualifier(TimelineRoute::class)
        val entry = scope.get<NavigationEntry<TimelineRoute>>(qualifier)
        // The params argument is never read.
        return AnyNavigationEntry(TimelineRoute::class, entry)
    }
}
