/*
 * Wraps the compare-step view model's accept call in a no-argument function that can be passed
 * wherever `() -> Unit` is expected.
 */
package de.taldevel.trixnity.messenger.compose.view.verification

import de.taldevel.trixnity.messenger.viewmodel.verification.VerificationStepCompareViewModel

internal class DeviceVerificationSwitchVerificationStepCompareAccept(
    private val receiver: VerificationStepCompareViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.accept()
    }
}
