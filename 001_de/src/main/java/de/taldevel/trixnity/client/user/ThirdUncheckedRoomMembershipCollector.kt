/*
 * Treats each value as a nullable Room and emits its membership downstream.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.Room
import kotlinx.coroutines.flow.FlowCollector

public class ThirdUncheckedRoomMembershipCollector<T>(private val downstream: FlowCollector<Any?>) : FlowCollector<T> {
    public override suspend fun emit(`value`: T) {
        // Null becomes a null emission; a non-Room value throws ClassCastException.
        val room = value as Room?
        val membership = room?.membership
        downstream.emit(membership)
    }
}
