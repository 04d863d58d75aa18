package com.braralia.matrixsdk

import de.taldevel.trixnity.client.store.RoomOutboxMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * Emits the combined values of the latest list of flows, or an empty list
 * if there are no flows.
 */
class LatestFlattenTransform {
    suspend operator fun invoke(
        collector: FlowCollector<List<RoomOutboxMessage<*>>>,
        flows : List<Flow<RoomOutboxMessage<*>>>
    ) {
        // Zero flows yield a single empty list rather than a combine over nothing, so downstream
        // still sees the empty outbox.
        collector.emitAll(
            if (flows.isEmpty()) flowOf(emptyList())
            else CombinedFlow(flows.toTypedArray())
        )
    }
}
