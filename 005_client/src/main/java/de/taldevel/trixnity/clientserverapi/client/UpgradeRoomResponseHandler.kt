package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.room.UpgradeRoom

// Passes the decoded response through unchanged.
internal val upgradeRoomResponseHandler: suspend (UpgradeRoom.Response) -> UpgradeRoom.Response = { it }
