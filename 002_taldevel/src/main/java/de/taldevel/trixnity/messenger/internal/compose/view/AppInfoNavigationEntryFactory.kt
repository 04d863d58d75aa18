/*
 * Supplies the NavigationEntry for AppInfoRoute in the (Scope, ParametersHolder) function shape
 * used for Koin definitions.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.AppInfoEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AppInfoRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AppInfoNavigationEntryFactory : (Scope, ParametersHolder) -> NavigationEntry<AppInfoRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationEntry<AppInfoRoute> {
        // Neither argument is read, and every call yields a new AppInfoEntry.
        return AppInfoEntry()
    }
}
