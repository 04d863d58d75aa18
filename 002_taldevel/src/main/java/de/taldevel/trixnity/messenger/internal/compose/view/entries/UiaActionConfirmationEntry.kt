/*
 * Renders a UiaActionConfirmationRoute over the current screen: its view model is remembered with
 * rememberComponent and handed to the UiaActionConfirmationView resolved through get, which builds
 * the screen.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.uia.UiaActionConfirmationView
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.overlay.OverlayScene
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaActionConfirmationRoute
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaActionConfirmationViewModel

/** Confirming an action that needs authentication, over the current screen. */
internal class UiaActionConfirmationEntry : NavigationEntry<UiaActionConfirmationRoute> {
    /**
     * Only overlay metadata is set, with no two-pane or three-pane position, as for the other
     * overlay entries.
     */
    override val metadata = OverlayScene.overlay()

    @Composable
    override fun Content(route: UiaActionConfirmationRoute) {
        val viewModel = rememberComponent<UiaActionConfirmationViewModel>()
        get<UiaActionConfirmationView>().create(viewModel)
    }
}
