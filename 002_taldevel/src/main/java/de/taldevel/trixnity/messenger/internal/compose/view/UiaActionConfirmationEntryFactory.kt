/*
 * Supplies the NavigationEntry for UiaActionConfirmationRoute as a Koin definition lambda. This is
 * the entry type that UiaActionConfirmationAnyNavigation looks up.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.UiaActionConfirmationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaActionConfirmationRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UiaActionConfirmationEntryFactory :
    (Scope, ParametersHolder) -> NavigationEntry<UiaActionConfirmationRoute> {
    /**
     * Each call builds a new UiaActionConfirmationEntry from neither the scope nor the parameters.
     * How many instances exist depends on whether it is registered as a single or a factory
     * definition.
     */
    override fun invoke(
        navigation: Scope,
        parametersHolder: ParametersHolder,
    ): NavigationEntry<UiaActionConfirmationRoute> = UiaActionConfirmationEntry()
}
