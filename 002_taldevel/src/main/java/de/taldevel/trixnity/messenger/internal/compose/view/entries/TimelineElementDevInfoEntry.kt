/*
 * Routes TimelineElementDevInfoRoute to a timeline element developer info view: Content opens a
 * details-style surface. Within it, a private composable gets a TimelineElementDevInfoViewModel
 * and hands it to TimelineElementDevInfo. Metadata places the entry on the right in both scene
 * layouts.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.room.settings.TimelineElementDevInfo
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.viewmodel.room.settings.TimelineElementDevInfoViewModel
import androidx.compose.material3.MaterialTheme
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.extras.TimelineElementDevInfoRoute

@Composable
private fun BoxScope.TimelineElementDevInfoEntry() {
    // Since the call has no arguments, only this declared type decides which view model is
    // returned.
    val model: TimelineElementDevInfoViewModel = rememberComponent()
    TimelineElementDevInfo(model)
}

internal class TimelineElementDevInfoEntry : NavigationEntry<TimelineElementDevInfoRoute> {
    override val metadata = TwoPaneScene.right() + ThreePaneScene.right()

    @Composable
    override fun Content(route: TimelineElementDevInfoRoute) {
        ThemedSurface(
            style = MaterialTheme.components.details,
        ) {
            // this is the surface content's receiver, which must be a BoxScope for the private
            // extension to be callable.
            this.TimelineElementDevInfoEntry()
        }
    }
}
