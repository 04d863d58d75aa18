/*
 * Treats each value as a nullable RoomUser and emits its membership downstream.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.RoomUser
import kotlinx.coroutines.flow.FlowCollector

public class ThirdUncheckedRoomUserMembershipCollector<T>(private val downstream: FlowCollector<Any?>) : FlowCollector<T> {
    public override suspend fun emit(`value`: T) {
        // Null becomes a null emission; a non-RoomUser value throws ClassCastException.
        val roomUser = value as RoomUser?
        val membership = roomUser?.membership
        downstream.emit(membership)
    }
}
