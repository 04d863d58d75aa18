/*
 * Supplies the NavigationEntry for UiaStepEmailIdentityRoute as a Koin definition lambda, the
 * entry type that UiaStepEmailIdentityAnyNavigation looks up.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.UiaStepEmailIdentityEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepEmailIdentityRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UiaStepEmailIdentityEntryFactory :
    (Scope, ParametersHolder) -> NavigationEntry<UiaStepEmailIdentityRoute> {
    /**
     * Returns a new UiaStepEmailIdentityEntry built without arguments on each call. The passed
     * scope and parameters play no part in the result.
     */
    override fun invoke(
        navigation: Scope,
        parametersHolder: ParametersHolder,
    ): NavigationEntry<UiaStepEmailIdentityRoute> = UiaStepEmailIdentityEntry()
}
