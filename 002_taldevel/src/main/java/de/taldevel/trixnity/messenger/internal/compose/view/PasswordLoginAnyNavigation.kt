/*
 * Tags the password login route's NavigationEntry, pulled from Koin under
 * named<PasswordLoginRoute>(), with PasswordLoginRoute::class to form an AnyNavigationEntry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.PasswordLoginRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object PasswordLoginAnyNavigation : (Scope, ParametersHolder) -> AnyNavigationEntry<PasswordLoginRoute> {
    /**
     * Each call repeats the scope lookup; if nothing is bound under that qualifier, Koin's get
     * throws instead of returning null. The parameters are not read.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): AnyNavigationEntry<PasswordLoginRoute> =
        AnyNavigationEntry(PasswordLoginRoute::class, scope.get(NavigationEntry::class, named<PasswordLoginRoute>()))
}
