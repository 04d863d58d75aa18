// Messenger core stand-in: the viewmodels of self-verification, device verification steps and the cross-signing
// bootstrap (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.verification

import de.taldevel.trixnity.core.model.UserId
import kotlinx.coroutines.flow.StateFlow

interface SelfVerificationViewModel

/** Verifying this device anew when neither recovery key nor passphrase is at hand: new keys replace the old ones. */
interface RedoSelfVerificationViewModel {
    val userId: UserId
    /** Goes on to the cross-signing bootstrap that makes the new keys. */
    fun createNewKeys()
    fun cancel()
}

/** The verification of another device of the user, step by step. */
interface VerificationViewModel {
    /** The current step, null while the verification starts. */
    val step: StateFlow<Step?>

    sealed interface Step {
        class Request(val viewModel: VerificationStepRequestViewModel) : Step
        class AcceptSasStart(val viewModel: AcceptSasStartViewModel) : Step
        class Compare(val viewModel: VerificationStepCompareViewModel) : Step
        class Cancelled(val viewModel: VerificationStepCancelledViewModel) : Step
        class Rejected(val viewModel: VerificationStepRejectedViewModel) : Step
        class Success(val viewModel: VerificationStepSuccessViewModel) : Step
        class Timeout(val viewModel: VerificationStepTimeoutViewModel) : Step
    }
}

interface CrossSigningBootstrapViewModel {
    val userId: UserId
    val isBootstrapRunning: StateFlow<Boolean>
    val error: StateFlow<String?>
    val recoveryKey: StateFlow<String?>
    /** The recovery key's two halves, as shown. */
    val recoveryKeyPart1: StateFlow<String?>
    val recoveryKeyPart2: StateFlow<String?>
    val recoveryKeyCopied: StateFlow<Boolean>
    fun startCrossSigningBootstrap()
    fun confirmRecoveryKeyCopied()
    fun close()
    fun closeMessenger()
}

interface AcceptSasStartViewModel {
    fun accept()
}

interface VerificationStepRequestViewModel {
    fun next()
}

interface VerificationStepCompareViewModel {
    /** The emojis to compare with the other device's, each with its name. */
    val emojis: List<Pair<String, String>>
    val decimals: List<Int>
    fun accept()
    fun decline()
}

interface VerificationStepCancelledViewModel {
    /** Why the verification was cancelled. */
    val reason: String
    fun ok()
}

interface VerificationStepRejectedViewModel {
    fun ok()
}

interface VerificationStepSuccessViewModel {
    fun ok()
}

interface VerificationStepTimeoutViewModel {
    fun ok()
}
