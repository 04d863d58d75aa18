package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.extras.TimelineElementDevInfoRoute

internal class TimelineElementDevInfoEntry : NavigationEntry<TimelineElementDevInfoRoute> {
    /**
     * The two placements are combined, so the entry goes to the right pane whether a two-pane or a
     * three-pane scene is active.
     */
    override val metadata = TwoPaneScene.right() + ThreePaneScene.right()

    @Composable
    override fun Content(route: TimelineElementDevInfoRoute) {
        ThemedSurface(
            style = MaterialTheme.components.details,
        ) {
        }
    }
}
