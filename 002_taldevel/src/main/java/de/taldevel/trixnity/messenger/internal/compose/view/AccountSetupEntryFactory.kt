/*
 * Supplies the navigation entry for AccountSetupRoute in the shape of a Koin definition function,
 * which takes a scope and parameters.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.AccountSetupEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.AccountSetupRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AccountSetupEntryFactory : (Scope, ParametersHolder) -> NavigationEntry<AccountSetupRoute> {
    /**
     * Ignores both arguments, so every call builds a new AccountSetupEntry.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationEntry<AccountSetupRoute> {
        return AccountSetupEntry()
    }
}
