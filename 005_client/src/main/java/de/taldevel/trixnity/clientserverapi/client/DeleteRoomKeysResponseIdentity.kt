/*
 * Returns the given DeleteRoomKeysResponse unchanged, fitting where a suspend response handler is
 * expected.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.key.DeleteRoomKeysResponse

class DeleteRoomKeysResponseIdentity() {
    suspend operator fun invoke(response: DeleteRoomKeysResponse): DeleteRoomKeysResponse = response
}
