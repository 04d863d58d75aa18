/*
 * Supplies the navigation entry for SyncRoute as a function of a Koin scope and its parameters.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.SyncEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.SyncRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SyncNavigationEntryFactory : Function2<Scope, ParametersHolder, NavigationEntry<SyncRoute>> {
    /**
     * Both arguments go unused, and every call constructs a separate SyncEntry.
     */
    override fun invoke(navigation: Scope, params: ParametersHolder): NavigationEntry<SyncRoute> =
        SyncEntry()
}
