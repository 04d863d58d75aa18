package com.braralia.matrixsdk

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.verification

/**
 * Verification performs a self-verification of the bot's session using a
 * recovery key or a passphrase.
 */

public class Verification {
    companion object {
        public suspend fun verifyDevice(client: MatrixClient, type:VerifyType, token: String) {
            // Collection stops only when the collector throws or the flow completes, so outcomes
            // arrive as exceptions.
            client.verification.selfVerificationMethods.collect(DeviceVerificationCollector(type, token))
        }
    }
}
