/*
 * Maps VerificationRoute to the device verification wizard: Content fetches a
 * VerificationViewModel through rememberComponent and hands it to DeviceVerificationWizard, with
 * no scene placement metadata declared here.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.verification.DeviceVerificationWizard
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.VerificationRoute
import de.taldevel.trixnity.messenger.viewmodel.verification.VerificationViewModel

internal class VerificationEntry : NavigationEntry<VerificationRoute> {

    @Composable
    override fun Content(route: VerificationRoute) {
        // The view model is resolved by its type argument alone; the route parameter is not read
        // when building the wizard.
        val verificationController = rememberComponent<VerificationViewModel>()
        DeviceVerificationWizard(verificationController)
    }
}
