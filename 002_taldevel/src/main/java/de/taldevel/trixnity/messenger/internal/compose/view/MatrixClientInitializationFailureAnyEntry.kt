/*
 * Resolves the NavigationEntry for MatrixClientInitializationFailureRoute from the Koin scope. It
 * returns that entry in an AnyNavigationEntry paired with the route's KClass, and the passed
 * parameters play no part.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.MatrixClientInitializationFailureRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

object MatrixClientInitializationFailureAnyEntry : (Scope, ParametersHolder) -> AnyNavigationEntry<MatrixClientInitializationFailureRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<MatrixClientInitializationFailureRoute> {
        // The lookup uses a type qualifier built from the route class, and without a matching
        // definition Koin's get throws.
        val entry = scope.get<NavigationEntry<MatrixClientInitializationFailureRoute>>(qualifier = TypeQualifier(MatrixClientInitializationFailureRoute::class))
        return AnyNavigationEntry(MatrixClientInitializationFailureRoute::class, entry)
    }
}
