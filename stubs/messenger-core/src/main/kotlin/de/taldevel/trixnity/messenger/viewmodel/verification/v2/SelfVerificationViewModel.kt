// Messenger core stand-in: the self-verification viewmodel of the new account wizard.
package de.taldevel.trixnity.messenger.viewmodel.verification.v2

import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModel
import kotlinx.coroutines.flow.StateFlow

interface SelfVerificationViewModel {
    val userId: UserId
    /** The ways this device can verify itself now. */
    val methods: StateFlow<List<Method>>
    /** The chosen way, null while none is chosen. */
    val selectedMethod: StateFlow<Method?>
    /** The recovery key or passphrase, as the chosen way needs. */
    val secret: TextFieldViewModel
    val isVerifying: StateFlow<Boolean>
    val error: StateFlow<String?>
    fun selectMethod(method: Method?)
    fun verify()
    /** Neither recovery key nor passphrase is at hand: verify anew, with new keys. */
    fun redoSelfVerification()

    enum class Method { RECOVERY_KEY, PASSPHRASE }
}
