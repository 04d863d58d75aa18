/*
 * Looks up the typed RegisterMatrixAccountRoute entry in a Koin scope and returns it inside an
 * AnyNavigationEntry together with the route's KClass.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.RegisterMatrixAccountRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal object RegisterMatrixAccountAnyEntryProvider : (Scope, ParametersHolder) -> AnyNavigationEntry<RegisterMatrixAccountRoute> {
    /**
     * Resolution uses a TypeQualifier of RegisterMatrixAccountRoute::class. If no entry is
     * registered with that exact qualifier, Koin's get throws instead of returning null. The
     * ParametersHolder is ignored.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): AnyNavigationEntry<RegisterMatrixAccountRoute> =
        AnyNavigationEntry(
            RegisterMatrixAccountRoute::class,
            scope.get<NavigationEntry<RegisterMatrixAccountRoute>>(TypeQualifier(RegisterMatrixAccountRoute::class))
        )
}
