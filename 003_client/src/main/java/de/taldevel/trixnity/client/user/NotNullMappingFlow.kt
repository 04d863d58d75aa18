/*
 * Turns a flow of inner flows into RoomUser values, using only each inner flow's first value and
 * dropping nulls.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.RoomUser

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotNullMappingFlow(private val source: Flow<Flow<RoomUser?>>) : Flow<RoomUser> {
    override suspend fun collect(downstream: FlowCollector<RoomUser>) {
        // Each inner flow is awaited before the next outer value is taken.
        source.collect(NotNullMappingCollector(downstream))
    }
}
