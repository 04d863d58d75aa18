/*
 * Connects PowerlevelRoute to the power level editor: Content lays down a details surface, and
 * inside it a private composable gets a PowerlevelViewModel and shows ChangePowerLevel with it.
 * Placement in the right pane of two-pane and three-pane scenes comes from metadata.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.room.settings.ChangePowerLevel
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.viewmodel.room.settings.PowerlevelViewModel
import androidx.compose.material3.MaterialTheme
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.extras.PowerlevelRoute

@Composable
private fun BoxScope.PowerlevelEntry() {
    val model: PowerlevelViewModel = rememberComponent()
    ChangePowerLevel(model)
}

class PowerlevelEntry : NavigationEntry<PowerlevelRoute> {
    /**
     * Adding two maps keeps every key of both; if a key appears in each, the value from
     * ThreePaneScene.right() wins.
     */
    override val metadata: Map<String, Any?> =
        TwoPaneScene.right() + ThreePaneScene.right()

    @Composable
    override fun Content(route: PowerlevelRoute) {
        ThemedSurface(style = MaterialTheme.components.details) {
            this.PowerlevelEntry()
        }
    }
}
