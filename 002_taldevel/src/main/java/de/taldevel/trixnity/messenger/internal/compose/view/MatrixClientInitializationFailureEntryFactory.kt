/*
 * Creates the navigation entry for MatrixClientInitializationFailureRoute as a function from a
 * Koin scope and parameters to a NavigationEntry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.MatrixClientInitializationFailureEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.MatrixClientInitializationFailureRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MatrixClientInitializationFailureEntryFactory : (Scope, ParametersHolder) -> NavigationEntry<MatrixClientInitializationFailureRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationEntry<MatrixClientInitializationFailureRoute> {
        // Neither argument is read, so nothing from the caller reaches the entry, and each call
        // returns a new MatrixClientInitializationFailureEntry.
        return MatrixClientInitializationFailureEntry()
    }
}
