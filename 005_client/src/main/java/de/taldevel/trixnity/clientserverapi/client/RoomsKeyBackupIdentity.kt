/*
 * Returns the given RoomsKeyBackup unchanged, as a suspend function.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.core.model.keys.RoomsKeyBackup

internal suspend fun roomsKeyBackupIdentity(backup: RoomsKeyBackup): RoomsKeyBackup =
    backup
