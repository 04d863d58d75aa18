/*
 * Supplies the typed navigation entry for ReportMessageRoute as a public function of Koin's Scope
 * and ParametersHolder.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.ReportMessageEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.ReportMessageRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ReportMessageEntryProvider : (Scope, ParametersHolder) -> NavigationEntry<ReportMessageRoute> {
    /**
     * Neither argument is used, and every call returns a new ReportMessageEntry.
     */
    override fun invoke(navigation: Scope, parameters: ParametersHolder): NavigationEntry<ReportMessageRoute> =
        ReportMessageEntry()
}
