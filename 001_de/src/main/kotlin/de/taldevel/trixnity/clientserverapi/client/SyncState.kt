package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.sync.Sync

/** The state of the sync loop. */
enum class SyncState {
    /** The first sync (no since token) is running. */
    INITIAL_SYNC,

    /** The loop has started and waits for its first answer. */
    STARTED,

    /** A sync answered and its events were processed. */
    RUNNING,

    /** The last sync failed; the loop retries. */
    ERROR,

    /** The long poll ended without news. */
    TIMEOUT,
    STOPPING,
    STOPPED,
}

/** One sync answer as the handlers get it. */
data class SyncEvents(val syncResponse: Sync.Response)
