/*
 * Supplies the navigation entry for TimelineElementDevInfoRoute as a function of a Koin scope and
 * its parameters.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.TimelineElementDevInfoEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.extras.TimelineElementDevInfoRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class TimelineElementDevInfoNavigationEntryFactory :
    Function2<Scope, ParametersHolder, NavigationEntry<TimelineElementDevInfoRoute>> {
    /**
     * Neither the scope nor the parameters are consulted, so each call yields a new
     * TimelineElementDevInfoEntry with no state carried over.
     */
    override fun invoke(navigation: Scope, params: ParametersHolder): NavigationEntry<TimelineElementDevInfoRoute> =
        TimelineElementDevInfoEntry()
}
