/*
 * Provides the NavigationEntry for UiaStepDummyRoute as a Koin definition lambda, the entry that
 * UiaStepDummyAnyNavigation retrieves by qualifier.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.UiaStepDummyEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepDummyRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UiaStepDummyEntryFactory :
    (Scope, ParametersHolder) -> NavigationEntry<UiaStepDummyRoute> {
    /**
     * Creates a fresh UiaStepDummyEntry on each call. Neither the scope nor the parameters are
     * read, so this definition depends on no other definitions.
     */
    override fun invoke(
        navigation: Scope,
        parametersHolder: ParametersHolder,
    ): NavigationEntry<UiaStepDummyRoute> = UiaStepDummyEntry()
}
