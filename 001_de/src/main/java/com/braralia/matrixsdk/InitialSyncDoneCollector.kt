/*
 * Stops collecting a Boolean flow by throwing InitialSyncCompletedException on the first true
 * value; false values are ignored.
 */
package com.braralia.matrixsdk

import kotlinx.coroutines.flow.FlowCollector

internal class InitialSyncDoneCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            throw InitialSyncCompletedException()
        }
    }
}
