/*
 * Fetches the ExportRoomRoute navigation entry from the Koin scope and wraps it with the route's
 * class in an AnyNavigationEntry. The passed parameters are never read.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.extras.ExportRoomRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

object ExportRoomAnyEntry : (Scope, ParametersHolder) -> AnyNavigationEntry<ExportRoomRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<ExportRoomRoute> {
        // The qualifier is the route class, and Koin's get throws if nothing matches it.
        val entry = scope.get<NavigationEntry<ExportRoomRoute>>(qualifier = TypeQualifier(ExportRoomRoute::class))
        return AnyNavigationEntry(ExportRoomRoute::class, entry)
    }
}
