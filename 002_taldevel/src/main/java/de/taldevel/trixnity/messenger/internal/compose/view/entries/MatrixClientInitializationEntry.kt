/*
 * Renders a MatrixClientInitializationRoute by remembering its view model with rememberComponent
 * and building the MatrixClientInitializationView resolved through get.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.connecting.MatrixClientInitializationView
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.MatrixClientInitializationRoute
import de.taldevel.trixnity.messenger.viewmodel.connecting.MatrixClientInitializationViewModel

/** The start of the accounts' clients. */
internal class MatrixClientInitializationEntry : NavigationEntry<MatrixClientInitializationRoute> {
    /**
     * No metadata override appears in this class, so it declares no pane or overlay placement of
     * its own, unlike the settings and overlay entries.
     */
    @Composable
    override fun Content(route: MatrixClientInitializationRoute) {
        val viewModel = rememberComponent<MatrixClientInitializationViewModel>()
        get<MatrixClientInitializationView>().create(viewModel)
    }
}
