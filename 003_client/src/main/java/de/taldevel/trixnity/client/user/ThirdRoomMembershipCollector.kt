/*
 * Maps each nullable room to its membership and hands the result to the downstream collector.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.FlowCollector

class ThirdRoomMembershipCollector(
    private val downstream: FlowCollector<Membership?>
) : FlowCollector<Room?> {
    /**
     * A null room is emitted as a null membership, and this call suspends until the downstream
     * emit finishes.
     */
    override suspend fun emit(value: Room?) {
        downstream.emit((value?.membership))
    }
}
