/*
 * Joins a sync state and a user presence into one Pair, in argument order, through a suspend
 * invoke operator.
 */
package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.client.store.UserPresence
import de.taldevel.trixnity.clientserverapi.client.SyncState

internal class PresencePairer {
    suspend operator fun invoke(s: SyncState, u: UserPresence): Pair<SyncState, UserPresence> = s to u
}
