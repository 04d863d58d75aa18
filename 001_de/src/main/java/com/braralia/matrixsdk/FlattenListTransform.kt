/*
 * Forwards each list of flows from the source to a collector, pausing for the throttle interval
 * after every forwarded list.
 */
package com.braralia.matrixsdk

import de.taldevel.trixnity.client.store.RoomOutboxMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the source flow into the given collector, throttled.
 */
class FlattenListTransform(
    private val source : Flow<List<Flow<RoomOutboxMessage<*>>>>,
    private val throttle : Long,
) {
    suspend operator fun invoke(collector : FlowCollector<List<Flow<RoomOutboxMessage<*>>>>) {
        // Returns only once the source completes or the call is cancelled.
        source.collect(
            FlattenListCollector(
                collector,
                throttle,
            )
        )
    }
}
