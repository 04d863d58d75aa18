/*
 * Turns a flow of nullable rooms into a flow of memberships by collecting it through
 * ThirdRoomMembershipCollector.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ThirdRoomMembershipFlow(
    private val source: Flow<Room?>
) : Flow<Membership?> {
    /**
     * Each call starts a new collection of the source with a fresh collector around the caller's.
     */
    override suspend fun collect(collector: FlowCollector<Membership?>) {
        source.collect(ThirdRoomMembershipCollector(collector))
    }
}
