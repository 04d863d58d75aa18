/*
 * Produces the type-erased navigation entry for the room list by combining the route class with
 * the typed entry Koin resolves from the given scope.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

// Wraps the navigation entry registered under the route's type qualifier.
internal object RoomListAnyEntry : (Scope, ParametersHolder) -> AnyNavigationEntry<RoomListRoute> {
    /**
     * Route type arguments are erased at runtime, so the KClass passed here is the wrapper's only
     * runtime record of which route it serves.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<RoomListRoute> =
        AnyNavigationEntry(RoomListRoute::class, scope.get<NavigationEntry<RoomListRoute>>(named<RoomListRoute>()))
}
