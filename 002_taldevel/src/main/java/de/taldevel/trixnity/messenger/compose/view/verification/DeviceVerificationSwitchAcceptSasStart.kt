/*
 * Exposes the SAS start view model's accept call as a no-argument function for any `() -> Unit`
 * slot.
 */
package de.taldevel.trixnity.messenger.compose.view.verification

import de.taldevel.trixnity.messenger.viewmodel.verification.AcceptSasStartViewModel

internal class DeviceVerificationSwitchAcceptSasStart(
    private val receiver: AcceptSasStartViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.accept()
    }
}
