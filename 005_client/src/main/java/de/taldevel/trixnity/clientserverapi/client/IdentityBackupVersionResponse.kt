/*
 * Returns the given backup version response object itself, unchanged and uncopied.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.key.GetRoomKeysBackupVersionResponse

internal suspend fun identityBackupVersionResponse(
    response: GetRoomKeysBackupVersionResponse,
): GetRoomKeysBackupVersionResponse = response
