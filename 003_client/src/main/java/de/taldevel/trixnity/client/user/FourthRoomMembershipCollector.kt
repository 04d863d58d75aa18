/*
 * Maps each nullable room to its membership and forwards the result to the downstream collector.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.FlowCollector

class FourthRoomMembershipCollector(
    private val downstream: FlowCollector<Membership?>
) : FlowCollector<Room?> {
    /**
     * A null room becomes a null membership, and this call suspends until the downstream emit
     * returns.
     */
    override suspend fun emit(value: Room?) {
        downstream.emit((value?.membership))
    }
}
