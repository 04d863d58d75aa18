/*
 * Contract for sending to-device contents, keyed by user and then by string key, under one
 * transaction id, returning a Result.
 */
package de.taldevel.trixnity.crypto.olm

import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.model.events.ToDeviceEventContent

interface MegolmEncryptionServiceRequestHandler {
    suspend fun sendToDevice(
        events: Map<UserId, Map<String, ToDeviceEventContent>>,
        transactionId: String
    ): Result<Unit>
}
