/*
 * Renders an SSOLoginRoute by feeding the remembered SSOLoginViewModel to the ConnectingWizard
 * composable.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.connecting.ConnectingWizard
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.SSOLoginRoute
import de.taldevel.trixnity.messenger.viewmodel.connecting.SSOLoginViewModel

/** Single sign-on, as a step of the connecting wizard. */
internal class SSOLoginEntry : NavigationEntry<SSOLoginRoute> {
    /**
     * With no metadata override, this entry declares no pane or overlay placement of its own, as
     * with the client initialization entry.
     */
    @Composable
    override fun Content(route: SSOLoginRoute) {
        val viewModel = rememberComponent<SSOLoginViewModel>()
        ConnectingWizard(viewModel)
    }
}
