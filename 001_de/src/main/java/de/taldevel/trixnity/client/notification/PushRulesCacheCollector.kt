/*
 * Wraps each value a flow emits in a push-rules cache entry and hands it to the downstream
 * collector.
 */
package de.taldevel.trixnity.client.notification

import de.taldevel.trixnity.core.model.events.m.PushRulesEventContent

import kotlinx.coroutines.flow.FlowCollector

class PushRulesCacheCollector<T>(
    private val downstream: FlowCollector<NotificationEventHandler.PushRulesCache>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast is checked at runtime, so a value of any other type throws ClassCastException.
        downstream.emit(
            NotificationEventHandler.PushRulesCache(value as PushRulesEventContent)
        )
    }

}
