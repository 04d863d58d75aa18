/*
 * Builds the navigation entry for TimelineRoute. Unlike the other typed factories here, it pulls a
 * dependency out of the Koin scope it receives and hands that dependency to the entry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.TimelineEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.navigation.GetRouteNavigation
import de.taldevel.trixnity.messenger.internal.routes.TimelineRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class TimelineNavigationEntryFactory : Function2<Scope, ParametersHolder, NavigationEntry<TimelineRoute>> {
    override fun invoke(navigation: Scope, params: ParametersHolder): NavigationEntry<TimelineRoute> {
        // GetRouteNavigation is resolved from the same scope on each call, so it has to be
        // registered there, or creating the entry fails. The params argument is ignored.
        val getRouteNavigation = navigation.get<GetRouteNavigation>()
        return TimelineEntry(getRouteNavigation)
    }
}
