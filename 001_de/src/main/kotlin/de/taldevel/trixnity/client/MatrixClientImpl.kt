/*
 * Runs one signed-in client session. It resolves its shared services from the Koin container once,
 * starts every EventHandler on the shared coroutine scope as soon as it is built, and drives a
 * sync loop that fetches each batch, processes it and stores the next batch token. startSync and
 * stopSync share a mutex, so at most one loop job is active at a time. syncState and
 * initialSyncDone publish the loop's progress, and the outbox sender receives initialSyncDone.
 * clearCache and logout wipe the stores and the token, so the next round starts again with an
 * initial sync.
 */
package de.taldevel.trixnity.client

import de.taldevel.trixnity.client.room.ForgetRoomService
import de.taldevel.trixnity.client.room.OutboxMessageSender
import de.taldevel.trixnity.client.store.AccountStore
import de.taldevel.trixnity.client.store.AuthenticationStore
import de.taldevel.trixnity.client.store.GlobalAccountDataStore
import de.taldevel.trixnity.client.store.MediaCacheMappingStore
import de.taldevel.trixnity.client.store.RoomAccountDataStore
import de.taldevel.trixnity.client.store.RoomStateStore
import de.taldevel.trixnity.client.store.RoomStore
import de.taldevel.trixnity.client.store.RoomTimelineStore
import de.taldevel.trixnity.client.store.RoomUserStore
import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import de.taldevel.trixnity.clientserverapi.client.SyncEvents
import de.taldevel.trixnity.clientserverapi.client.SyncState
import de.taldevel.trixnity.clientserverapi.model.user.Profile
import de.taldevel.trixnity.clientserverapi.model.user.ProfileField
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.util.log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.Koin
import org.koin.core.KoinApplication
import kotlin.time.Clock

class MatrixClientImpl(
    override val userId: UserId,
    override val deviceId: String,
    private val koinApplication: KoinApplication,
    private val syncStateFlow: MutableStateFlow<SyncState>,
) : MatrixClient {
    /**
     * di is a getter, so each access reads the container. The vals below resolve once, at
     * construction, so the container must already hold these bindings when the client is built.
     */
    override val di: Koin get() = koinApplication.koin
    override val api: MatrixClientServerApiClient = di.get()
    private val coroutineScope: CoroutineScope = di.get()
    private val config: MatrixClientConfiguration = di.get()
    private val accountStore: AccountStore = di.get()
    /**
     * startSync and stopSync both run under this lock. The check-then-launch in startSync
     * therefore cannot interleave with another start or with a stop.
     */
    private val syncMutex = Mutex()
    private var syncJob: Job? = null
    /**
     * This is read once, at construction, and passed to the outbox sender on every start. It stays
     * the client's creation time, not the time the current loop began.
     */
    private val startedAt = di.get<Clock>().now()

    /**
     * Eager sharing collects the account from construction on, so value stays current even with no
     * subscriber. It is null while no account is stored.
     */
    override val profile: StateFlow<Profile?> =
        accountStore.account.map { it?.profile }.stateIn(coroutineScope, SharingStarted.Eagerly, null)
    override val syncState: StateFlow<SyncState> = syncStateFlow.asStateFlow()
    private val _initialSyncDone = MutableStateFlow(false)
    override val initialSyncDone: StateFlow<Boolean> = _initialSyncDone.asStateFlow()

    init {
        // Whatever the API reports through onForgotten goes to ForgetRoomService, which deletes
        // that room's local data.
        api.room.onForgotten = di.get<ForgetRoomService>()::invoke
        // The handlers subscribe here, before any sync can run, so they see even the first batch.
        di.getAll<EventHandler>().forEach { it.startInCoroutineScope(coroutineScope) }
    }

    override suspend fun setProfileField(field: ProfileField): Result<Unit> =
        api.user.setProfileField(userId, field).onSuccess {
            // The local copy changes only after the server accepted the field. With no stored
            // profile, the field is merged into an empty Profile. With no stored account, the
            // update leaves null.
            accountStore.updateAccount { it?.copy(profile = (it.profile ?: Profile()) + field) }
        }

    override suspend fun startSync() = syncMutex.withLock {
        // A second call while the loop runs does nothing. A job that finished or was cancelled is
        // replaced by a new one.
        if (syncJob?.isActive == true) return@withLock
        val outbox = di.get<OutboxMessageSender>() // taken here: a close() right after the start leaves no coroutine to look it up
        syncJob = coroutineScope.launch {
            // The outbox sender runs as a child of the sync job, so cancelling that job in
            // stopSync stops it too.
            launch { outbox.sendOutbox(startedAt, _initialSyncDone) }
            syncLoop()
        }
    }

    /**
     * Each round reads the stored token; a missing token means an initial sync. The timeout stays
     * 0 until one round has succeeded, so the first answer comes back at once. For example, token
     * "s1" with initialSyncDone true waits up to syncLoopTimeout.
     */
    private suspend fun CoroutineScope.syncLoop() {
        while (isActive) {
            val since = accountStore.getAccount()?.syncBatchToken
            syncStateFlow.value = if (since == null) SyncState.INITIAL_SYNC else SyncState.STARTED
            val timeout = if (since == null || !_initialSyncDone.value) 0 else config.syncLoopTimeout.inWholeMilliseconds
            // Processing and saving the token both sit inside mapCatching. If processing throws,
            // the token is not advanced, and the same batch is requested again next round.
            api.sync.sync(since, timeout).mapCatching { response ->
                api.sync.process(SyncEvents(response))
                accountStore.updateAccount { it?.copy(syncBatchToken = response.nextBatch) }
            }.onSuccess {
                syncStateFlow.value = SyncState.RUNNING
                _initialSyncDone.value = true
            }.onFailure { error ->
                if (error is CancellationException) throw error
                log.warn { "sync failed: $error" }
                syncStateFlow.value = SyncState.ERROR
                // This pause keeps a failing server from being polled in a tight loop.
                delay(config.syncLoopDelay)
            }
        }
    }

    override suspend fun stopSync() = syncMutex.withLock {
        syncStateFlow.value = SyncState.STOPPING
        // cancelAndJoin waits for the loop and its outbox child to finish, so STOPPED is set only
        // after both are done. With no job, this step is skipped.
        syncJob?.cancelAndJoin()
        syncStateFlow.value = SyncState.STOPPED
    }

    override suspend fun logout(): Result<Unit> = runCatching {
        // With no stored authentication, this fails before the server is called.
        di.get<AuthenticationStore>().getAuthentication() ?: throw IllegalStateException("not logged in")
    }.mapCatching { api.authentication.logout(it.accessToken).getOrThrow() }.onSuccess {
        // Local cleanup runs only after the server logout succeeded. Sync is stopped first, so the
        // loop cannot write a new token into stores that are being deleted.
        stopSync()
        clearCache()
        accountStore.deleteAll()
        di.get<AuthenticationStore>().setAuthentication(null)
    }

    override suspend fun clearCache(): Result<Unit> = runCatching {
        di.get<RoomStore>().deleteAll()
        di.get<RoomStateStore>().deleteAll()
        di.get<RoomTimelineStore>().clear()
        di.get<RoomUserStore>().clear()
        di.get<RoomAccountDataStore>().deleteAll()
        di.get<GlobalAccountDataStore>().deleteAll()
        // Dropping the token makes the next round an INITIAL_SYNC that refills the stores; the
        // account itself is kept.
        accountStore.updateAccount { it?.copy(syncBatchToken = null) }
        // The reset makes the loop use timeout 0 again until a new sync succeeds.
        _initialSyncDone.value = false
    }

    override suspend fun clearMediaCache(): Result<Unit> = runCatching { di.get<MediaCacheMappingStore>().deleteAll() }

    override fun close() {
        // This is set directly, without the mutex, because close is not a suspending function.
        syncStateFlow.value = SyncState.STOPPED
        coroutineScope.cancel()
        api.close()
        koinApplication.close()
    }
}
