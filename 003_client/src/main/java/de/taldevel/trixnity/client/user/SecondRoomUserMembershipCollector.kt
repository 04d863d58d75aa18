/*
 * Maps each nullable room user to its membership and emits the result into the downstream
 * collector.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.RoomUser
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.FlowCollector

class SecondRoomUserMembershipCollector(
    private val downstream: FlowCollector<Membership?>
) : FlowCollector<RoomUser?> {
    /**
     * A null user yields a null membership, so the downstream collector sees one emission per
     * input value.
     */
    override suspend fun emit(value: RoomUser?) {
        downstream.emit((value?.membership))
    }
}
