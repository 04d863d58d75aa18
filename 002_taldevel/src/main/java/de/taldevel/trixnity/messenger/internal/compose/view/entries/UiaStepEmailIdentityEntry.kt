/*
 * Registers the screen for the UIA email-identity route: the entry is marked as an overlay, and
 * Content hands a view model obtained through rememberComponent to UiaEmailIdentityStep.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.uia.UiaEmailIdentityStep
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.overlay.OverlayScene
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepEmailIdentityRoute
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepEmailIdentityViewModel

/** Confirming an email address for authentication, over the current screen. */
internal class UiaStepEmailIdentityEntry : NavigationEntry<UiaStepEmailIdentityRoute> {
    /**
     * The marker does not depend on the route, so every such step opens in a dialog over the
     * entries below it whenever it tops the back stack.
     */
    override val metadata = OverlayScene.overlay()

    @Composable
    override fun Content(route: UiaStepEmailIdentityRoute) {
        val viewModel = rememberComponent<UiaStepEmailIdentityViewModel>()
        UiaEmailIdentityStep(viewModel)
    }
}
