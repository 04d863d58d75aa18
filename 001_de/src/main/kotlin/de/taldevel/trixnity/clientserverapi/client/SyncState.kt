package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.sync.Sync

/** The state of the sync loop. */
enum class SyncState {
    /** The first sync request (no since token) is waiting for its answer. */
    INITIAL_SYNC,

    /** A later sync request is waiting for its answer. */
    STARTED,

    /** A sync answer has been processed. */
    RUNNING,

    /** The last sync failed; the loop retries. */
    ERROR,

    STOPPING,
    STOPPED,
}

/** One sync answer as the handlers get it. */
data class SyncEvents(val syncResponse: Sync.Response)
