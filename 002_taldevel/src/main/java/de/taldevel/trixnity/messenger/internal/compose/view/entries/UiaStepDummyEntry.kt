/*
 * Registers the screen for the UIA step route that takes no input: its metadata marks it as an
 * overlay, and Content passes a view model obtained through rememberComponent to UiaDummyStep.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.uia.UiaDummyStep
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.overlay.OverlayScene
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepDummyRoute
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepDummyViewModel

/** An authentication step without input, over the current screen. */
internal class UiaStepDummyEntry : NavigationEntry<UiaStepDummyRoute> {
    /**
     * Every route of this type gets the same overlay marker, so OverlaySceneStrategy draws the
     * step in a dialog when it is on top of the back stack.
     */
    override val metadata = OverlayScene.overlay()

    @Composable
    override fun Content(route: UiaStepDummyRoute) {
        val viewModel = rememberComponent<UiaStepDummyViewModel>()
        UiaDummyStep(viewModel)
    }
}
