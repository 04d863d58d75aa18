package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.extras.PowerlevelRoute

class PowerlevelEntry : NavigationEntry<PowerlevelRoute> {
    /**
     * Places this entry in the right pane of both scene layouts. If both maps share a key, Map
     * plus keeps the ThreePaneScene value.
     */
    override val metadata: Map<String, Any?> =
        TwoPaneScene.right() + ThreePaneScene.right()

    @Composable
    override fun Content(route: PowerlevelRoute) {
        ThemedSurface(style = MaterialTheme.components.details) {
        }
    }
}
