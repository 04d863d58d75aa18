/*
 * Produces the typed navigation entry for RegisterMatrixAccountRoute through a function of Koin's
 * Scope and ParametersHolder, matching a Koin definition's shape.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.RegisterMatrixAccountEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.RegisterMatrixAccountRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RegisterMatrixAccountEntryProvider : (Scope, ParametersHolder) -> NavigationEntry<RegisterMatrixAccountRoute> {
    /**
     * Both arguments are unused, so each call yields a fresh RegisterMatrixAccountEntry.
     */
    override fun invoke(
        navigation: Scope,
        parameters: ParametersHolder,
    ): NavigationEntry<RegisterMatrixAccountRoute> = RegisterMatrixAccountEntry()
}
