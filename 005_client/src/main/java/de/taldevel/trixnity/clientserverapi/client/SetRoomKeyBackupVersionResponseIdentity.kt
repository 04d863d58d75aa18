/*
 * Suspending identity lambda that returns the given SetRoomKeyBackupVersion.Response as it is,
 * with no conversion.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.key.SetRoomKeyBackupVersion

private val setRoomKeyBackupVersionResponseIdentity: suspend (SetRoomKeyBackupVersion.Response) -> SetRoomKeyBackupVersion.Response = {
    it
}
