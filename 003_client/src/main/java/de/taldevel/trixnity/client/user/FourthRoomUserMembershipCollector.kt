/*
 * Lets a membership collector receive room users by passing on each room user's membership
 * instead.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.RoomUser
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.FlowCollector

class FourthRoomUserMembershipCollector(private val collector: FlowCollector<Membership?>) : FlowCollector<RoomUser?> {
    /**
     * Emits one value per room user, and a null room user emits null.
     */
    override suspend fun emit(value: RoomUser?) = collector.emit(
        value?.membership
    )
}
