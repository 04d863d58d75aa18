/*
 * Forwards each value's membership downstream, reading the value as a nullable RoomUser.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.RoomUser
import kotlinx.coroutines.flow.FlowCollector

public class FirstUncheckedRoomUserMembershipCollector<T>(private val downstream: FlowCollector<Any?>) : FlowCollector<T> {
    public override suspend fun emit(`value`: T) {
        // Null emits null; any non-RoomUser value throws ClassCastException here.
        val roomUser = value as RoomUser?
        val membership = roomUser?.membership
        downstream.emit(membership)
    }
}
