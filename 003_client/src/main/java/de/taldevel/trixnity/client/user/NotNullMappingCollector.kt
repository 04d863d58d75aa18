package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.RoomUser

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

// Forwards the first value of each received flow, skipping null values.
class NotNullMappingCollector(private val downstream: FlowCollector<RoomUser>) :
    FlowCollector<Flow<RoomUser?>> {
    override suspend fun emit(value: Flow<RoomUser?>) {
        // An inner flow that completes empty makes first() throw NoSuchElementException; its later
        // values are never read.
        value.first()?.let {
            downstream.emit(it)
        }
    }
}
