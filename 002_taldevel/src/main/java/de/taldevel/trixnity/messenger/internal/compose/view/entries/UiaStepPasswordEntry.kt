/*
 * Registers the screen for the UIA password route as an overlay. Content takes its view model from
 * rememberComponent and, unlike the entries that call a step composable directly, hands it to the
 * UiaPasswordInputView that get returns.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.uia.UiaPasswordInputView
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.overlay.OverlayScene
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepPasswordRoute
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepPasswordViewModel

/** Entering the password for authentication, over the current screen. */
internal class UiaStepPasswordEntry : NavigationEntry<UiaStepPasswordRoute> {
    /**
     * Every route of this type carries the same marker, which OverlaySceneStrategy checks on the
     * top entry.
     */
    override val metadata = OverlayScene.overlay()

    @Composable
    override fun Content(route: UiaStepPasswordRoute) {
        val viewModel = rememberComponent<UiaStepPasswordViewModel>()
        // The view is fetched through get and drawn by its create, rather than being called
        // directly as a composable function.
        get<UiaPasswordInputView>().create(viewModel)
    }
}
