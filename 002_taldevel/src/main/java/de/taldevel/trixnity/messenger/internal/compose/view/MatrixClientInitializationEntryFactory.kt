/*
 * Supplies the navigation entry for MatrixClientInitializationRoute through a function of a Koin
 * scope and parameters, the shape that a Koin definition expects.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.MatrixClientInitializationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.MatrixClientInitializationRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MatrixClientInitializationEntryFactory : (Scope, ParametersHolder) -> NavigationEntry<MatrixClientInitializationRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationEntry<MatrixClientInitializationRoute> {
        // The scope and parameters are ignored, and every call constructs a new
        // MatrixClientInitializationEntry with nothing injected.
        return MatrixClientInitializationEntry()
    }
}
