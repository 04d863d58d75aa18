/*
 * Shows the redo-self-verification navigation destination. When a RedoSelfVerificationRoute is
 * displayed, Content obtains a RedoSelfVerificationViewModel through rememberComponent and passes
 * it to RedoSelfVerificationWizard, which draws the screen and works only through that view model.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.verification.RedoSelfVerificationWizard
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.CurrentComponentStoreKey
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.LocalComponentStores
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.selfverification.RedoSelfVerificationRoute
import de.taldevel.trixnity.messenger.viewmodel.verification.RedoSelfVerificationViewModel

class RedoSelfVerificationEntry : NavigationEntry<RedoSelfVerificationRoute> {
    @Composable
    override fun Content(route: RedoSelfVerificationRoute) {
        // The view model is looked up with CurrentComponentStoreKey in the stores read from the
        // LocalComponentStores composition local, so the instance returned depends on what the
        // surrounding composition provides at this point.
        val viewModel = rememberComponent<RedoSelfVerificationViewModel>(CurrentComponentStoreKey, LocalComponentStores.current)
        RedoSelfVerificationWizard(viewModel)
    }
}
