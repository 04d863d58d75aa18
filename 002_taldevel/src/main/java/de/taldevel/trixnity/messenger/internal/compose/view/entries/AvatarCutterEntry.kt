/*
 * Renders an AvatarCutterRoute as an overlay: its view model is remembered with rememberComponent
 * and passed to the AvatarCutterView resolved through get, which builds the screen.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.settings.AvatarCutterView
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.overlay.OverlayScene
import de.taldevel.trixnity.messenger.internal.routes.AvatarCutterRoute
import de.taldevel.trixnity.messenger.viewmodel.settings.AvatarCutterViewModel

/** Cutting a new avatar out of an image, over the current screen. */
internal class AvatarCutterEntry : NavigationEntry<AvatarCutterRoute> {
    /**
     * Unlike the pane entries, only overlay metadata is set here, with no two-pane or three-pane
     * placement.
     */
    override val metadata = OverlayScene.overlay()

    @Composable
    override fun Content(route: AvatarCutterRoute) {
        val viewModel = rememberComponent<AvatarCutterViewModel>()
        get<AvatarCutterView>().create(viewModel)
    }
}
