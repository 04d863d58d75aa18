/*
 * Retrieves the NavigationEntry for MatrixClientInitializationRoute from the Koin scope and wraps
 * it with that route's KClass in an AnyNavigationEntry. The result is one object that holds both
 * the route class and the entry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.MatrixClientInitializationRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

object MatrixClientInitializationAnyEntry : (Scope, ParametersHolder) -> AnyNavigationEntry<MatrixClientInitializationRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<MatrixClientInitializationRoute> {
        // The route class doubles as the type qualifier, and if no entry is defined under it,
        // Koin's get throws.
        val entry = scope.get<NavigationEntry<MatrixClientInitializationRoute>>(qualifier = TypeQualifier(MatrixClientInitializationRoute::class))
        return AnyNavigationEntry(MatrixClientInitializationRoute::class, entry)
    }
}
