/*
 * Maps each nullable room to its membership and forwards the result to the wrapped downstream
 * collector.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.FlowCollector

class SecondRoomMembershipCollector(
    private val downstream: FlowCollector<Membership?>
) : FlowCollector<Room?> {
    /**
     * A null room is passed on as a null membership instead of being dropped.
     */
    override suspend fun emit(value: Room?) {
        downstream.emit((value?.membership))
    }
}
