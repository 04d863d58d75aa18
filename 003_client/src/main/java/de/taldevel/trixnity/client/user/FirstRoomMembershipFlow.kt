/*
 * Turns a flow of nullable rooms into a flow of nullable memberships by collecting it through
 * FirstRoomMembershipCollector.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirstRoomMembershipFlow(private val flow: Flow<Room?>) : Flow<Membership?> {
    /**
     * Every call starts a fresh collection of the wrapped flow, with a new collector bound to the
     * caller's.
     */
    override suspend fun collect(collector: FlowCollector<Membership?>) {
        flow.collect(FirstRoomMembershipCollector(collector))
    }
}
