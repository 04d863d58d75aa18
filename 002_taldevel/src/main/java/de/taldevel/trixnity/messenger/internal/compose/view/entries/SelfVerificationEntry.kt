/*
 * Shows the self-verification flow for SelfVerificationRoute by passing the view model from
 * rememberComponent to AnySelfVerificationWizard, which picks the V1 or V2 wizard by the model's
 * type.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.selfverification.SelfVerificationRoute
import de.taldevel.trixnity.messenger.internal.util.AnySelfVerificationViewModel

internal class SelfVerificationEntry : NavigationEntry<SelfVerificationRoute> {

    @Composable
    override fun Content(route: SelfVerificationRoute) {
        // The wrapper type lets one entry serve both view model versions.
        val verificationViewModel = rememberComponent<AnySelfVerificationViewModel>()
        AnySelfVerificationWizard(verificationViewModel)
    }
}
