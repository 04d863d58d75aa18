/*
 * Extracts the push-rule content from each global account data event a flow emits and forwards it
 * downstream.
 */
package de.taldevel.trixnity.client.notification

import de.taldevel.trixnity.core.model.events.ClientEvent
import de.taldevel.trixnity.core.model.events.m.PushRulesEventContent

import kotlinx.coroutines.flow.FlowCollector

class PushRulesContentCollector<T>(
    private val downstream: FlowCollector<PushRulesEventContent?>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null event forwards null, but non-null content of another type throws
        // ClassCastException.
        downstream.emit((value as ClientEvent.GlobalAccountDataEvent<*>?)?.content as PushRulesEventContent?)
    }
}
