/*
 * Pairs the add-account route class with the typed navigation entry that Koin resolves under the
 * qualifier named after that route, yielding the type-erased entry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.AddMatrixAccountRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object AddMatrixAccountAnyEntry : (Scope, ParametersHolder) -> AnyNavigationEntry<AddMatrixAccountRoute> {
    /**
     * The lookup throws a Koin error if nothing is registered in this scope under
     * named<AddMatrixAccountRoute>(), so that registration must exist first.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<AddMatrixAccountRoute> =
        AnyNavigationEntry(
            AddMatrixAccountRoute::class,
            scope.get<NavigationEntry<AddMatrixAccountRoute>>(named<AddMatrixAccountRoute>())
        )
}
