/*
 * Returns its argument unchanged, fitting the handler type the RoomKeyBackupData decoder takes.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.core.model.keys.RoomKeyBackupData

internal suspend fun returnRoomKeyBackupData(backupData: RoomKeyBackupData) = backupData
