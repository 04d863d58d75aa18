/*
 * Supplies the navigation entry for AddMatrixAccountRoute through a function of Koin's Scope and
 * ParametersHolder, the shape of a Koin definition.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.AddMatrixAccountEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.AddMatrixAccountRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AddMatrixAccountEntryProvider : (Scope, ParametersHolder) -> NavigationEntry<AddMatrixAccountRoute> {
    /**
     * Both arguments are ignored, and each call builds a new AddMatrixAccountEntry.
     */
    override fun invoke(
        navigation: Scope,
        parameters: ParametersHolder,
    ): NavigationEntry<AddMatrixAccountRoute> = AddMatrixAccountEntry()
}
