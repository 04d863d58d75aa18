package com.braralia.matrixsdk

import de.taldevel.trixnity.client.store.RoomOutboxMessage
import kotlinx.coroutines.flow.Flow

/**
 * Creates the value buffer for combining, one slot per flow.
 */
class ArrayFactory(private val flowArray : Array<Flow<RoomOutboxMessage<*>>>) : () -> Array<RoomOutboxMessage<*>?> {
    override fun invoke() : Array<RoomOutboxMessage<*>?> {
        // The size must equal the number of combined flows, and every slot starts null.
        return arrayOfNulls(flowArray.size)
    }
}
