/*
 * Supplies the NavigationEntry for UiaStepMsisdnRoute as a Koin definition lambda, the entry
 * UiaStepMsisdnAnyNavigation looks up.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.UiaStepMsisdnEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepMsisdnRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UiaStepMsisdnEntryFactory :
    (Scope, ParametersHolder) -> NavigationEntry<UiaStepMsisdnRoute> {
    /**
     * Creates a new UiaStepMsisdnEntry on every call, using nothing from the scope or the
     * parameters.
     */
    override fun invoke(
        navigation: Scope,
        parametersHolder: ParametersHolder,
    ): NavigationEntry<UiaStepMsisdnRoute> = UiaStepMsisdnEntry()
}
