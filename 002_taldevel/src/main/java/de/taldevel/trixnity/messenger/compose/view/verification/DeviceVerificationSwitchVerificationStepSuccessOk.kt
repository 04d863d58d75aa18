/*
 * Wraps the success-step view model's ok call in a no-argument function that can be passed
 * wherever `() -> Unit` is expected.
 */
package de.taldevel.trixnity.messenger.compose.view.verification

import de.taldevel.trixnity.messenger.viewmodel.verification.VerificationStepSuccessViewModel

internal class DeviceVerificationSwitchVerificationStepSuccessOk(
    private val receiver: VerificationStepSuccessViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.ok()
    }
}
