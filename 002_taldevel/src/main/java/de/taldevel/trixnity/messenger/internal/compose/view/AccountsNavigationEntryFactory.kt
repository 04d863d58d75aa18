/*
 * Supplies the NavigationEntry for AccountsRoute in the (Scope, ParametersHolder) function shape
 * that Koin definitions accept, so it can be passed wherever such a factory function is expected.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.AccountsEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AccountsRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AccountsNavigationEntryFactory : (Scope, ParametersHolder) -> NavigationEntry<AccountsRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationEntry<AccountsRoute> {
        // Neither the scope nor the parameters are read, and each invocation returns a fresh
        // AccountsEntry.
        return AccountsEntry()
    }
}
