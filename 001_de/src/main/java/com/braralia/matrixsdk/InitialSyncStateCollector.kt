/*
 * Ends collection of sync states with InitialSyncCompletedException: at once on STARTED, or during
 * INITIAL_SYNC after the client's initialSyncDone flow first emits true.
 */
package com.braralia.matrixsdk

import com.braralia.matrixsdk.MatrixBot.Global
import de.taldevel.trixnity.clientserverapi.client.SyncState
import kotlinx.coroutines.flow.FlowCollector

internal class InitialSyncStateCollector : FlowCollector<SyncState> {
    override suspend fun emit(value: SyncState) {
        if (value == SyncState.INITIAL_SYNC) {
            Global.client.initialSyncDone.collect(InitialSyncDoneCollector())
        } else if (value == SyncState.STARTED) {
            throw InitialSyncCompletedException()
        }
    }
}
