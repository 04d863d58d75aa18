/*
 * Registers the screen for the UIA registration-token route: the entry is marked as an overlay,
 * and Content hands a view model obtained through rememberComponent to UiaRegistrationToken.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.uia.UiaRegistrationToken
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.overlay.OverlayScene
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepRegistrationTokenRoute
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepRegistrationTokenViewModel

/** Entering a registration token, over the current screen. */
internal class UiaStepRegistrationTokenEntry : NavigationEntry<UiaStepRegistrationTokenRoute> {
    /**
     * The marker does not depend on the route, so each such step opens in a dialog over the
     * entries below it whenever it tops the back stack.
     */
    override val metadata = OverlayScene.overlay()

    @Composable
    override fun Content(route: UiaStepRegistrationTokenRoute) {
        val viewModel = rememberComponent<UiaStepRegistrationTokenViewModel>()
        UiaRegistrationToken(viewModel)
    }
}
