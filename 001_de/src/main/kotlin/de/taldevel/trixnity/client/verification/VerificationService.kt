package de.taldevel.trixnity.client.verification

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface VerificationService {
    /** How this device can verify itself; [SelfVerificationMethods.AlreadyCrossSigned] once it is verified. */
    val selfVerificationMethods: Flow<SelfVerificationMethods>

    /** The verification that another device of the user asked this device for, null while there is none. */
    val activeDeviceVerification: StateFlow<ActiveDeviceVerification?>

    /** Asks another device of the user to verify this one (m.key.verification.request); it becomes the active one. */
    suspend fun requestDeviceVerification(theirDeviceId: String): Result<ActiveDeviceVerification>

    sealed interface SelfVerificationMethods {
        /** The account data needed to decide has not been synced yet. */
        data object PreconditionsNotMet : SelfVerificationMethods

        /** The account has no secret storage key. */
        data object NoCrossSigningEnabled : SelfVerificationMethods
        data object AlreadyCrossSigned : SelfVerificationMethods
        data class CrossSigningEnabled(val methods: Set<SelfVerificationMethod>) : SelfVerificationMethods
    }
}

sealed interface SelfVerificationMethod {
    /** Verifies with the recovery key of the default secret storage key. */
    class AesHmacSha2RecoveryKey(
        val keyId: String,
        private val check: suspend (String) -> Result<Unit>,
    ) : SelfVerificationMethod {
        suspend fun verify(recoveryKey: String): Result<Unit> = check(recoveryKey)
    }

    /** Verifies with the passphrase the default secret storage key was derived from. */
    class AesHmacSha2RecoveryKeyWithPbkdf2Passphrase(
        val keyId: String,
        private val check: suspend (String) -> Result<Unit>,
    ) : SelfVerificationMethod {
        suspend fun verify(passphrase: String): Result<Unit> = check(passphrase)
    }
}
