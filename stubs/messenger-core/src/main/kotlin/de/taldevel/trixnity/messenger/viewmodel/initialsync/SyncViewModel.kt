// Messenger core stand-in: the viewmodel of the initial sync screen.
package de.taldevel.trixnity.messenger.viewmodel.initialsync

import kotlinx.coroutines.flow.StateFlow

interface SyncViewModel {
    /** True while the sync fails (no connection to the server). */
    val isSyncFailing: StateFlow<Boolean>
}
