/*
 * Produces the navigation entry for JoinRoomActionRoute, shaped as a Koin definition function of a
 * scope and parameters.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.JoinRoomActionEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.JoinRoomActionRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class JoinRoomActionEntryFactory : (Scope, ParametersHolder) -> NavigationEntry<JoinRoomActionRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationEntry<JoinRoomActionRoute> {
        // No argument is consulted, so every call hands back a new JoinRoomActionEntry.
        return JoinRoomActionEntry()
    }
}
