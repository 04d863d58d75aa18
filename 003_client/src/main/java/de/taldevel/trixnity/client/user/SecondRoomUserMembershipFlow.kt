/*
 * Turns a flow of nullable room users into a flow of memberships by mapping each value through
 * SecondRoomUserMembershipCollector.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.RoomUser
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SecondRoomUserMembershipFlow(
    private val source: Flow<RoomUser?>
) : Flow<Membership?> {
    /**
     * Every call collects the source afresh, wrapping the caller's collector in a new mapping
     * collector.
     */
    override suspend fun collect(collector: FlowCollector<Membership?>) {
        source.collect(SecondRoomUserMembershipCollector(collector))
    }
}
