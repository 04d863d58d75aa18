/*
 * Exposes the bootstrap view model's closeMessenger call as a no-argument function, so any `() ->
 * Unit` slot can trigger it.
 */
package de.taldevel.trixnity.messenger.compose.view.verification

import de.taldevel.trixnity.messenger.viewmodel.verification.CrossSigningBootstrapViewModel

internal class CrossSigningBootstrapWizardCloseMessenger(
    private val receiver: CrossSigningBootstrapViewModel,
) : () -> Unit {

    override fun invoke() {
        receiver.closeMessenger()
    }
}
