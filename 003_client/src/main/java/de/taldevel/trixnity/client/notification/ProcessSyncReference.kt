/*
 * Exposes a NotificationEventHandler's processSync as a suspending function object that takes
 * SyncEvents.
 */
package de.taldevel.trixnity.client.notification

import de.taldevel.trixnity.clientserverapi.client.SyncEvents

// Suspending reference to NotificationEventHandler.processSync.
internal class ProcessSyncReference(private val handler: NotificationEventHandler) : suspend (SyncEvents) -> Unit {
    /**
     * Each invocation forwards the events unchanged to the handler.
     */
    override suspend operator fun invoke(syncEvents: SyncEvents) = handler.processSync(syncEvents)
}
