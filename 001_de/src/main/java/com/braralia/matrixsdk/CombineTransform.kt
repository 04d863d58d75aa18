/*
 * Emits the slots of a combined value buffer as one list, leaving out null slots.
 */
package com.braralia.matrixsdk

import de.taldevel.trixnity.client.store.RoomOutboxMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the combined values without empty slots.
 */
class CombineTransform() {
    suspend operator fun invoke (collector : FlowCollector<List<RoomOutboxMessage<*>>>, values : Array<out RoomOutboxMessage<*>?>) {
        // The non-null slots keep their array order.
        collector.emit(values.filterNotNull())
    }
}
