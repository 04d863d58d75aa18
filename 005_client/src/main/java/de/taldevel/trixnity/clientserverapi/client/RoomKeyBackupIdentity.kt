/*
 * Returns the given RoomKeyBackup unchanged from a suspending invoke.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.core.model.keys.RoomKeyBackup

internal class RoomKeyBackupIdentity {
    suspend operator fun invoke(response: RoomKeyBackup) = response
}
