/*
 * Registers the screen for the UIA fallback route: it is marked as an overlay, and Content passes
 * the view model obtained through rememberComponent to UiaFallbackFlow.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.uia.UiaFallbackFlow
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.overlay.OverlayScene
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepFallbackRoute
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepFallbackViewModel

/** An authentication step done in the browser, over the current screen. */
internal class UiaStepFallbackEntry : NavigationEntry<UiaStepFallbackRoute> {
    /**
     * Every route of this type gets this same marker, so the step opens in a dialog whenever it
     * tops the back stack.
     */
    override val metadata = OverlayScene.overlay()

    @Composable
    override fun Content(route: UiaStepFallbackRoute) {
        val viewModel = rememberComponent<UiaStepFallbackViewModel>()
        UiaFallbackFlow(viewModel)
    }
}
