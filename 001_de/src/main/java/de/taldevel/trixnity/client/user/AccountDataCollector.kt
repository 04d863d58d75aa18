/*
 * Unwraps global account data events into their content for a downstream collector that expects
 * only content.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.core.model.events.ClientEvent
import de.taldevel.trixnity.core.model.events.GlobalAccountDataEventContent
import kotlinx.coroutines.flow.FlowCollector

internal class AccountDataCollector<T>(
    private val downstream: FlowCollector<GlobalAccountDataEventContent?>
) : FlowCollector<T?> {
    /**
     * A null value is forwarded as null; any other value that is not a global account data event
     * throws at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T?) = downstream.emit((value as ClientEvent.GlobalAccountDataEvent<*>?)?.content)
}
