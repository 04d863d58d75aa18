/*
 * Turns a flow of rooms into a flow of their memberships by wrapping each downstream collector.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FifthRoomMembershipFlow(private val flow: Flow<Room?>) : Flow<Membership?> {
    /**
     * Each collect builds a fresh wrapper and suspends until the source completes or throws.
     */
    override suspend fun collect(collector: FlowCollector<Membership?>) {
        flow.collect(FifthRoomMembershipCollector(collector))
    }
}
