// Messenger core stand-in: the viewmodels of self-verification, device verification steps and the cross-signing
// bootstrap (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.verification

import de.taldevel.trixnity.core.model.UserId
import kotlinx.coroutines.flow.StateFlow

interface SelfVerificationViewModel

interface RedoSelfVerificationViewModel

interface VerificationViewModel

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
    fun accept()
    fun decline()
}

interface VerificationStepCancelledViewModel {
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
