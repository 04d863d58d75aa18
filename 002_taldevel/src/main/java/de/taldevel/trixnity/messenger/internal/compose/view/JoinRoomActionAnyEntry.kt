/*
 * Looks up the NavigationEntry for JoinRoomActionRoute in the given Koin scope and returns it
 * wrapped, together with the route's KClass, in an AnyNavigationEntry. The parameters are not
 * read.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.JoinRoomActionRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

object JoinRoomActionAnyEntry : (Scope, ParametersHolder) -> AnyNavigationEntry<JoinRoomActionRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<JoinRoomActionRoute> {
        // The entry is resolved by a type qualifier built from the route class, and Koin's get
        // throws when no such definition exists.
        val entry = scope.get<NavigationEntry<JoinRoomActionRoute>>(qualifier = TypeQualifier(JoinRoomActionRoute::class))
        return AnyNavigationEntry(JoinRoomActionRoute::class, entry)
    }
}
