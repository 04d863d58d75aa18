/*
 * Registers the screen for the UIA phone-number route as an overlay. Content takes its view model
 * from rememberComponent and, unlike the entries that call a step composable directly, hands it to
 * the UiaMsisdnStepView that get returns.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.uia.UiaMsisdnStepView
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.overlay.OverlayScene
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepMsisdnRoute
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepMsisdnViewModel

/** Confirming a phone number for authentication, over the current screen. */
internal class UiaStepMsisdnEntry : NavigationEntry<UiaStepMsisdnRoute> {
    /**
     * Every route of this type carries the same marker, which OverlaySceneStrategy checks on the
     * top entry.
     */
    override val metadata = OverlayScene.overlay()

    @Composable
    override fun Content(route: UiaStepMsisdnRoute) {
        val viewModel = rememberComponent<UiaStepMsisdnViewModel>()
        // The view object comes from get, and its create draws the step for this view model.
        get<UiaMsisdnStepView>().create(viewModel)
    }
}
