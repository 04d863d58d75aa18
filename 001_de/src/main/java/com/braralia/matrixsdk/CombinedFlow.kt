@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.braralia.matrixsdk

import de.taldevel.trixnity.client.store.RoomOutboxMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * Combines the latest values of all flows into one list.
 * combineInternal is internal to kotlinx.coroutines, hence the suppression.
 */
class CombinedFlow(private val flows : Array<Flow<RoomOutboxMessage<*>>>) : Flow<List<RoomOutboxMessage<*>>> {

    override suspend fun collect(collector: FlowCollector<List<RoomOutboxMessage<*>>>) {
        // The buffer factory gets the same array, so there is one slot per flow index. An empty
        // array never reaches here; LatestFlattenTransform handles that case.
        collector.combineInternal(
            flows,
            ArrayFactory(flows),
            { CombineTransform()(this, it) }
        )
    }
}
