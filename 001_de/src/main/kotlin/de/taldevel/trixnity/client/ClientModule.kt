package de.taldevel.trixnity.client

import de.taldevel.trixnity.clientserverapi.client.SyncState
import de.taldevel.trixnity.core.model.UserId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/** Who this client is. */
data class UserInfo(val userId: UserId, val deviceId: String)

/** The sync loop's state, for the handlers. */
class CurrentSyncState(val syncState: StateFlow<SyncState>) {
    val value: SyncState get() = syncState.value
}

/** A part of the client that follows the sync; started once the client exists. */
interface EventHandler {
    fun startInCoroutineScope(scope: CoroutineScope) {}
}
