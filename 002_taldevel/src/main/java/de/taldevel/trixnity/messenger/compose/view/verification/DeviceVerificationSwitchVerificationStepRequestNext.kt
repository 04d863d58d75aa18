/*
 * Wraps the request-step view model's next call in a no-argument function that can be passed
 * wherever `() -> Unit` is expected.
 */
package de.taldevel.trixnity.messenger.compose.view.verification

import de.taldevel.trixnity.messenger.viewmodel.verification.VerificationStepRequestViewModel

internal class DeviceVerificationSwitchVerificationStepRequestNext(
    private val receiver: VerificationStepRequestViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.next()
    }
}
