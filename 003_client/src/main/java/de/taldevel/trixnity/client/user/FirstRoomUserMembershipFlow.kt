/*
 * Turns a flow of nullable room users into a flow of memberships by mapping each value through
 * FirstRoomUserMembershipCollector.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.RoomUser
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirstRoomUserMembershipFlow(
    private val source: Flow<RoomUser?>
) : Flow<Membership?> {
    /**
     * Each call builds a new collector around the caller's, so separate collections share no
     * state.
     */
    override suspend fun collect(collector: FlowCollector<Membership?>) {
        source.collect(FirstRoomUserMembershipCollector(collector))
    }
}
