/*
 * Maps a flow of room users to their memberships by collecting the source through a collector that
 * passes on only memberships.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.RoomUser
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ThirdRoomUserMembershipFlow(private val flow: Flow<RoomUser?>) : Flow<Membership?> {
    /**
     * Every collect runs the source anew, and any exception from it reaches the caller.
     */
    override suspend fun collect(collector: FlowCollector<Membership?>) {
        flow.collect(ThirdRoomUserMembershipCollector(collector))
    }
}
