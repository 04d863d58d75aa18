/*
 * Exposes a room flow as a membership flow by collecting the source through a
 * FourthRoomMembershipCollector that wraps the downstream collector.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FourthRoomMembershipFlow(
    private val source: Flow<Room?>
) : Flow<Membership?> {
    /**
     * Each collect runs the source again with its own wrapper.
     */
    override suspend fun collect(collector: FlowCollector<Membership?>) {
        source.collect(FourthRoomMembershipCollector(collector))
    }
}
