/*
 * Lets a membership collector receive rooms by passing on only each room's membership.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.FlowCollector

class FirstRoomMembershipCollector(private val collector: FlowCollector<Membership?>) : FlowCollector<Room?> {
    /**
     * Emits one value per received room; when the room is null, null is emitted.
     */
    override suspend fun emit(value: Room?) = collector.emit(
        value?.membership
    )
}
