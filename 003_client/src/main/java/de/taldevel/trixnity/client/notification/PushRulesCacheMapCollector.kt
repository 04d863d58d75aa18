package de.taldevel.trixnity.client.notification

import de.taldevel.trixnity.core.model.events.m.PushRulesEventContent
import kotlinx.coroutines.flow.FlowCollector

// Wraps each received push rules content into a PushRulesCache before passing it downstream.
internal class PushRulesCacheMapCollector<T>(
    private val collector: FlowCollector<NotificationEventHandler.PushRulesCache>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Every emitted value must be a non-null PushRulesEventContent, or this cast throws and
        // ends the collection.
        collector.emit(NotificationEventHandler.PushRulesCache(value as PushRulesEventContent))
    }
}
