/*
 * Ties the self-verification cross-signing bootstrap route to CrossSigningBootstrapWizard and
 * resolves its view model through rememberComponent on composition. Since metadata is not
 * overridden, placement follows what NavigationEntry declares.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import de.taldevel.trixnity.messenger.compose.view.verification.CrossSigningBootstrapWizard
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.selfverification.CrossSigningBootstrapRoute
import de.taldevel.trixnity.messenger.viewmodel.verification.CrossSigningBootstrapViewModel

class CrossSigningBootstrapEntry : NavigationEntry<CrossSigningBootstrapRoute> {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    override fun Content(route: CrossSigningBootstrapRoute) {
        val vm = rememberComponent<CrossSigningBootstrapViewModel>()
        CrossSigningBootstrapWizard(vm)
    }
}
