/*
 * Turns a flow of nullable rooms into a flow of memberships by routing every value through
 * SecondRoomMembershipCollector.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SecondRoomMembershipFlow(
    private val source: Flow<Room?>
) : Flow<Membership?> {
    /**
     * Each call starts a new collection of the source with its own collector wrapper.
     */
    override suspend fun collect(collector: FlowCollector<Membership?>) {
        source.collect(SecondRoomMembershipCollector(collector))
    }
}
