/*
 * Creates the navigation entry for ExportRoomRoute as a Koin-style definition function over a
 * scope and parameters.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.ExportRoomEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.extras.ExportRoomRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExportRoomEntryFactory : (Scope, ParametersHolder) -> NavigationEntry<ExportRoomRoute> {
    /**
     * Both arguments go unused, and each invocation returns a new ExportRoomEntry.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationEntry<ExportRoomRoute> {
        return ExportRoomEntry()
    }
}
