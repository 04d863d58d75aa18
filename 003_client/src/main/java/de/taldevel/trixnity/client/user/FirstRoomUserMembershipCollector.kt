/*
 * Maps each nullable room user to its membership and passes the result on to a downstream
 * collector.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.RoomUser
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.FlowCollector

class FirstRoomUserMembershipCollector(
    private val downstream: FlowCollector<Membership?>
) : FlowCollector<RoomUser?> {
    /**
     * A null user is forwarded as a null membership rather than skipped.
     */
    override suspend fun emit(value: RoomUser?) {
        downstream.emit((value?.membership))
    }
}
