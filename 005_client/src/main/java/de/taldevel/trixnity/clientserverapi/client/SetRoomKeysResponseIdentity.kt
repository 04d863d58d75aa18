/*
 * Suspending identity lambda that returns the same SetRoomKeysResponse reference it receives.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.key.SetRoomKeysResponse

private val setRoomKeysResponseIdentity: suspend (SetRoomKeysResponse) -> SetRoomKeysResponse = {
    it
}
