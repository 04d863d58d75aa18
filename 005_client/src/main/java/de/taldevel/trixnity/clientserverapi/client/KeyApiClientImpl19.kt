package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.core.model.keys.RoomsKeyBackup

/**
 * Identity handler: the decoded rooms backup is returned unchanged.
 */
internal suspend fun keyApiClientImpl19(backup: RoomsKeyBackup): RoomsKeyBackup =
    backup
