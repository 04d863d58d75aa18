/*
 * Provides the NavigationEntry for UiaStepFallbackRoute as a Koin definition lambda, the entry
 * that UiaStepFallbackAnyNavigation retrieves.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.UiaStepFallbackEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepFallbackRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UiaStepFallbackEntryFactory :
    (Scope, ParametersHolder) -> NavigationEntry<UiaStepFallbackRoute> {
    /**
     * Each invocation yields a new UiaStepFallbackEntry. It reads nothing from the scope or the
     * parameters, so the entry's construction is independent of other definitions.
     */
    override fun invoke(
        navigation: Scope,
        parametersHolder: ParametersHolder,
    ): NavigationEntry<UiaStepFallbackRoute> = UiaStepFallbackEntry()
}
