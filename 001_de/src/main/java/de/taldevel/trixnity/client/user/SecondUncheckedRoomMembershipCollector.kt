/*
 * Sends the membership of each incoming value, read as a nullable Room, to downstream.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.Room
import kotlinx.coroutines.flow.FlowCollector

public class SecondUncheckedRoomMembershipCollector<T>(private val downstream: FlowCollector<Any?>) : FlowCollector<T> {
    public override suspend fun emit(`value`: T) {
        // A null value yields null; a non-Room value makes this cast throw.
        val room = value as Room?
        val membership = room?.membership
        downstream.emit(membership)
    }
}
