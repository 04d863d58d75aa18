/*
 * Produces an AnyNavigationEntry for TimelineElementDevInfoRoute by retrieving the typed entry
 * from the Koin scope and pairing it with the route's class object.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.extras.TimelineElementDevInfoRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal object TimelineElementDevInfoAnyNavigationEntryFactory :
    Function2<Scope, ParametersHolder, AnyNavigationEntry<TimelineElementDevInfoRoute>> {
    override fun invoke(scope: Scope, params: ParametersHolder): AnyNavigationEntry<TimelineElementDevInfoRoute> {
        // The qualifier is keyed on the route class, so the typed entry must be registered under
        // that same TypeQualifier, or the lookup below fails.
        val qualifier: Qualifier = TypeQualifier(TimelineElementDevInfoRoute::class)
        val entry = scope.get<NavigationEntry<TimelineElementDevInfoRoute>>(qualifier)
        // The params argument is not used, and the instance returned by the scope is wrapped
        // without change.
        return AnyNavigationEntry(TimelineElementDevInfoRoute::class, entry)
    }
}
