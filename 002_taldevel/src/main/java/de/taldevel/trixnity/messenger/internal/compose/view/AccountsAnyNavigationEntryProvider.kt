/*
 * Pairs the accounts route's class with the navigation entry for that route, which is fetched from
 * a Koin scope, to build a type-erased AnyNavigationEntry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AccountsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal fun AccountsAnyNavigationEntryProvider(
    scope: Scope,
    parameters: ParametersHolder,
): AnyNavigationEntry<AccountsRoute> {
    // The lookup uses TypeQualifier(AccountsRoute::class), so the entry has to be registered under
    // that exact qualifier. Koin's get throws if nothing matches.
    return AnyNavigationEntry(
        AccountsRoute::class,
        scope.get<NavigationEntry<AccountsRoute>>(TypeQualifier(AccountsRoute::class))
    )
}
