/*
 * Resolves the typed RoomDevInfoRoute entry from a Koin scope and wraps it in an
 * AnyNavigationEntry along with the route's KClass.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.extras.RoomDevInfoRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

object RoomDevInfoAnyEntryProvider : (Scope, ParametersHolder) -> AnyNavigationEntry<RoomDevInfoRoute> {
    /**
     * The lookup uses a TypeQualifier of RoomDevInfoRoute::class, and Koin's get throws if no
     * entry is registered under it. The ParametersHolder is left unused.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<RoomDevInfoRoute> =
        AnyNavigationEntry(
            RoomDevInfoRoute::class,
            scope.get<NavigationEntry<RoomDevInfoRoute>>(TypeQualifier(RoomDevInfoRoute::class))
        )
}
