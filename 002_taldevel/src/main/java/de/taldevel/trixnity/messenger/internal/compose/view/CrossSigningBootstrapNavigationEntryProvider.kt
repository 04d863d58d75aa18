/*
 * Supplies the navigation entry for the cross-signing bootstrap route by constructing a
 * CrossSigningBootstrapEntry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.CrossSigningBootstrapEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.selfverification.CrossSigningBootstrapRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal fun CrossSigningBootstrapNavigationEntryProvider(
    scope: Scope,
    parameters: ParametersHolder,
): NavigationEntry<CrossSigningBootstrapRoute> {
    // A separate CrossSigningBootstrapEntry is created, with no arguments, each time this function
    // runs.
    return CrossSigningBootstrapEntry(
    )
}
