/*
 * Reduces each emitted value, taken to be a Room, to its membership before passing it downstream.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.coroutines.flow.FlowCollector

internal class MembershipCollector<T>(
    private val downstream: FlowCollector<Membership?>
) : FlowCollector<T?> {

    /**
     * A null room is forwarded downstream as null.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T?) = downstream.emit((value as Room?)?.membership)
}
