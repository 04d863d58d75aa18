/*
 * Hands back the given SetRoomKeysResponse untouched when invoked like a function.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.key.SetRoomKeysResponse

class SetRoomKeysPassThrough {
    suspend operator fun invoke(value: SetRoomKeysResponse): SetRoomKeysResponse {
        return value
    }
}
