package com.braralia.matrixsdk

import de.taldevel.trixnity.client.store.RoomOutboxMessage
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each list of flows and then waits for the throttle interval.
 */
class FlattenListCollector(
    private val collector : FlowCollector<List<Flow<RoomOutboxMessage<*>>>>,
    private val throttle : Long,
) : FlowCollector<List<Flow<RoomOutboxMessage<*>>>> {

    override suspend fun emit(value: List<Flow<RoomOutboxMessage<*>>>) {
        collector.emit(value)
        // The wait starts only after the downstream emit returns, so lists arrive at least
        // throttle milliseconds apart.
        delay(throttle)
    }
}
