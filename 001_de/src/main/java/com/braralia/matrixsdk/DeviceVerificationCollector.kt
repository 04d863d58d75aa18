package com.braralia.matrixsdk

import de.taldevel.trixnity.client.verification.SelfVerificationMethod
import de.taldevel.trixnity.client.verification.VerificationService

import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow collector that processes device verification states.
 * Handles different verification states like when already cross-signed or when
 * cross-signing is enabled with various verification methods.
 */
public class DeviceVerificationCollector(private val type: VerifyType, private val token: String) : FlowCollector<VerificationService.SelfVerificationMethods> {

    /**
     * Emits the verification methods state and processes it accordingly.
     * Throws appropriate exceptions based on the verification outcome.
     */
    override suspend fun emit(value: VerificationService.SelfVerificationMethods) {
        // Throwing is what ends the collection in verifyDevice.
        if (value is VerificationService.SelfVerificationMethods.AlreadyCrossSigned) {
            throw VerificationAlreadyException()
        }
        // Other states are ignored, and collection waits for the next emission.
        if (value is VerificationService.SelfVerificationMethods.CrossSigningEnabled) {
            // Only the first method matching type is tried; if none matches, as with DISABLED,
            // emit returns and collection continues.
            for(method in value.methods){
                if (method is SelfVerificationMethod.AesHmacSha2RecoveryKey && type == VerifyType.KEY) {
                    // Both branches throw, so no later method is attempted after one verify call.
                    val result = method.verify(token)
                    if (result.isSuccess) {
                        throw VerificationSuccessException()
                    } else {
                        throw VerificationErrorException()
                    }
                }
                if (method is SelfVerificationMethod.AesHmacSha2RecoveryKeyWithPbkdf2Passphrase && type == VerifyType.PASSPHRASE) {
                    val result = method.verify(token)
                    if (result.isSuccess) {
                        throw VerificationSuccessException()
                    } else {
                        throw VerificationErrorException()
                    }
                }
            }
        }
    }
}
