/*
 * Provides the NavigationEntry for UiaStepPasswordRoute as a Koin definition lambda, shaped like
 * the other step entry factories in this package.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.UiaStepPasswordEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepPasswordRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UiaStepPasswordEntryFactory :
    (Scope, ParametersHolder) -> NavigationEntry<UiaStepPasswordRoute> {
    /**
     * Returns a new UiaStepPasswordEntry on each call. Neither the scope nor the parameters
     * influence it, so the instance count follows from how the definition is registered.
     */
    override fun invoke(
        navigation: Scope,
        parametersHolder: ParametersHolder,
    ): NavigationEntry<UiaStepPasswordRoute> = UiaStepPasswordEntry()
}
