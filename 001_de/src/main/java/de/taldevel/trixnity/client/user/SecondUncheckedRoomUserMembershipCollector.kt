/*
 * Sends the membership of each incoming value, read as a nullable RoomUser, to downstream.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.RoomUser
import kotlinx.coroutines.flow.FlowCollector

public class SecondUncheckedRoomUserMembershipCollector<T>(private val downstream: FlowCollector<Any?>) : FlowCollector<T> {
    public override suspend fun emit(`value`: T) {
        // A null value yields null; a non-RoomUser value makes this cast throw.
        val roomUser = value as RoomUser?
        val membership = roomUser?.membership
        downstream.emit(membership)
    }
}
