package de.taldevel.trixnity.client.notification

import de.taldevel.trixnity.clientserverapi.client.SyncEvents
import de.taldevel.trixnity.core.model.events.m.PushRulesEventContent

/** Turns synced events into notifications by the user's push rules. */
interface NotificationEventHandler {
    suspend fun processSync(syncEvents: SyncEvents)

    data class PushRulesCache(val pushRules: PushRulesEventContent)
}
