/*
 * Wraps the typed ReportMessageRoute entry, resolved from a Koin scope, in an AnyNavigationEntry
 * keyed by the route's KClass. Unlike the internal providers beside it, this object is public.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.ReportMessageRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

object ReportMessageAnyEntryProvider : (Scope, ParametersHolder) -> AnyNavigationEntry<ReportMessageRoute> {
    /**
     * The typed entry is found by a TypeQualifier of ReportMessageRoute::class, so it must be
     * registered under that same qualifier. The parameters are not read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<ReportMessageRoute> =
        AnyNavigationEntry(
            ReportMessageRoute::class,
            scope.get<NavigationEntry<ReportMessageRoute>>(TypeQualifier(ReportMessageRoute::class))
        )
}
