package de.taldevel.trixnity.client

import de.taldevel.trixnity.client.key.KeyService
import de.taldevel.trixnity.client.media.MediaService
import de.taldevel.trixnity.client.room.RoomService
import de.taldevel.trixnity.client.user.UserService
import de.taldevel.trixnity.client.verification.VerificationService
import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import de.taldevel.trixnity.clientserverapi.client.SyncState
import de.taldevel.trixnity.clientserverapi.model.user.Profile
import de.taldevel.trixnity.clientserverapi.model.user.ProfileField
import de.taldevel.trixnity.core.model.UserId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import org.koin.core.Koin

/**
 * A logged-in Matrix account. Create one with [MatrixClient.Companion.login] or [MatrixClient.Companion.fromStore]
 * (MatrixClientFactory.kt); its services are the extension properties [room], [user], [verification], [media] and [key].
 */
interface MatrixClient : AutoCloseable {
    val userId: UserId
    val deviceId: String
    val api: MatrixClientServerApiClient
    val di: Koin

    /** The own profile, updated by the sync. */
    val profile: StateFlow<Profile?>
    val syncState: StateFlow<SyncState>

    /** True once the first sync answer of this session has been processed. */
    val initialSyncDone: StateFlow<Boolean>

    suspend fun setProfileField(field: ProfileField): Result<Unit>

    /** Starts the sync loop in the background (no-op while it runs). */
    suspend fun startSync()
    suspend fun stopSync()

    /** Ends the session on the server and deletes it from the store. */
    suspend fun logout(): Result<Unit>

    /** Drops the synced rooms, state and timeline; the next sync starts from the beginning. */
    suspend fun clearCache(): Result<Unit>
    suspend fun clearMediaCache(): Result<Unit>

    /** Stops the sync loop and frees the client; the stored session stays for [MatrixClient.Companion.fromStore]. */
    override fun close()

    companion object
}

val MatrixClient.room: RoomService get() = di.get()
val MatrixClient.user: UserService get() = di.get()
val MatrixClient.verification: VerificationService get() = di.get()
val MatrixClient.key: KeyService get() = di.get()
val MatrixClient.media: MediaService get() = di.get()

/** The latest values of all inner flows (null values left out). */
inline fun <K, reified V> Flow<Map<K, Flow<V?>>>.flattenValues(): Flow<Set<V>> = flatMapLatest { map ->
    if (map.isEmpty()) flowOf(emptySet())
    else combine(map.values) { values -> values.filterNotNull().toSet() }
}
