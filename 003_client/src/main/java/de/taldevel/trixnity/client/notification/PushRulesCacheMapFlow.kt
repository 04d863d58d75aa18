package de.taldevel.trixnity.client.notification

import de.taldevel.trixnity.core.model.events.m.PushRulesEventContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps a flow of push rules contents to a flow of PushRulesCache.
internal class PushRulesCacheMapFlow(
    private val upstream: Flow<PushRulesEventContent>,
) : Flow<NotificationEventHandler.PushRulesCache> {
    override suspend fun collect(collector: FlowCollector<NotificationEventHandler.PushRulesCache>) {
        // Each collect runs the upstream again. Each content becomes a new cache, and upstream
        // waits until the downstream emit returns.
        upstream.collect(PushRulesCacheMapCollector(collector))
    }
}
