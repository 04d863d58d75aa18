/*
 * Shows the Matrix client initialization failure screen when navigation reaches its route, passing
 * it a view model obtained through rememberComponent. The class overrides no metadata, so it uses
 * the NavigationEntry interface's own value.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.connecting.MatrixClientInitializationFailure
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.MatrixClientInitializationFailureRoute
import de.taldevel.trixnity.messenger.viewmodel.connecting.MatrixClientInitializationFailureViewModel

internal class MatrixClientInitializationFailureEntry : NavigationEntry<MatrixClientInitializationFailureRoute> {
    @Composable
    override fun Content(route: MatrixClientInitializationFailureRoute) {
        // The type argument alone picks the view model, and the route object is not passed on to
        // the screen.
        MatrixClientInitializationFailure(rememberComponent<MatrixClientInitializationFailureViewModel>())
    }
}
