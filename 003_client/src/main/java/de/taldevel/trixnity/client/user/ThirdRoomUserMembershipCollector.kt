/*
 * Lets a membership collector receive room users by passing on each room user's membership
 * instead.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.RoomUser
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.FlowCollector

class ThirdRoomUserMembershipCollector(private val collector: FlowCollector<Membership?>) : FlowCollector<RoomUser?> {
    /**
     * Emits one value for each room user received; a null room user emits null.
     */
    override suspend fun emit(value: RoomUser?) = collector.emit(
        value?.membership
    )
}
