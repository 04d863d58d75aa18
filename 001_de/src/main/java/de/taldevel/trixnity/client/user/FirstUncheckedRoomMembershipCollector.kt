/*
 * Forwards each value's membership downstream, reading the value as a nullable Room.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.Room
import kotlinx.coroutines.flow.FlowCollector

public class FirstUncheckedRoomMembershipCollector<T>(private val downstream: FlowCollector<Any?>) : FlowCollector<T> {
    public override suspend fun emit(`value`: T) {
        // Null emits null; any non-Room value throws ClassCastException here.
        val room = value as Room?
        val membership = room?.membership
        downstream.emit(membership)
    }
}
