/*
 * Returns the given backup version response unchanged and does nothing else.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.key.GetRoomKeysBackupVersionResponse

internal suspend fun returnGetRoomKeysBackupVersionResponse(
    response: GetRoomKeysBackupVersionResponse
): GetRoomKeysBackupVersionResponse {
    return response
}
