/*
 * Holds the client's persistent data as string-keyed maps backed by repositories, each with an
 * in-memory copy that callers can observe as flows. ObservableMapStore loads the whole repository
 * once, on first use. It then serves reads from memory and writes each change to the repository in
 * a transaction before publishing the new map. Writes to one store are serialized by that store's
 * mutex, and StoreTransactionManager also keeps transactions routed through it from overlapping.
 * Single-value stores use the key SINGLE; composite keys join room, type, user or event ids with
 * "|".
 */
package de.taldevel.trixnity.client.store

import de.taldevel.trixnity.client.MatrixClientConfiguration
import de.taldevel.trixnity.client.store.cache.ObservableCacheStatisticCollector
import de.taldevel.trixnity.client.store.repository.*
import de.taldevel.trixnity.clientserverapi.model.user.Profile
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.model.events.ClientEvent
import de.taldevel.trixnity.core.model.events.GlobalAccountDataEventContent
import de.taldevel.trixnity.core.serialization.events.EventContentSerializerMappings
import de.taldevel.trixnity.core.serialization.events.contentSerializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlin.time.Clock

/** The stored session. */
@Serializable
data class Account(
    val baseUrl: String,
    val userId: UserId,
    val deviceId: String,
    val syncBatchToken: String? = null,
    val profile: Profile? = null,
    /** Set once this device verified itself with the secret storage key. */
    val isVerified: Boolean = false,
)

/**
 * Kept by AuthenticationStore under the key SINGLE.
 */
@Serializable
data class Authentication(val accessToken: String)

/**
 * Kept by ServerDataStore under the key SINGLE.
 */
@Serializable
data class ServerData(val versions: List<String>)

/** The store's side of a transaction: serializes store writes and runs them in a repository transaction. */
class StoreTransactionManager(private val repositoryTransactionManager: RepositoryTransactionManager) :
    RepositoryTransactionManager {
    /**
     * Mutex is not reentrant, so a block passed to transaction must not itself call transaction on
     * the same manager, or it waits forever.
     */
    private val writeLock = Mutex()
    override suspend fun <T> transaction(block: suspend () -> T): T =
        writeLock.withLock { repositoryTransactionManager.transaction(block) }
}

/** A repository with an observable in-memory copy, loaded on first use and written through. */
open class ObservableMapStore<V>(
    private val repository: MinimalRepository<V>,
    private val tm: RepositoryTransactionManager,
    private val statistics: ObservableCacheStatisticCollector,
) {
    /**
     * Null until the repository has been loaded; after that it always holds the full map.
     */
    private val cache = MutableStateFlow<Map<String, V>?>(null)
    private val mutex = Mutex()

    /**
     * Callers must hold mutex. The cache check comes first, so a second caller that queued for the
     * lock uses the map the first caller loaded instead of loading again. Each real load counts
     * once in statistics.loads.
     */
    private suspend fun loadedLocked(): Map<String, V> = cache.value
        ?: tm.transaction { repository.getAll() }.also { cache.value = it; statistics.loads.incrementAndGet() }

    /**
     * Once loaded, reads skip the lock. Only the first concurrent readers queue, and exactly one
     * of them loads.
     */
    private suspend fun loaded(): Map<String, V> = cache.value ?: mutex.withLock { loadedLocked() }

    /**
     * Loads before subscribing so the filtered StateFlow starts from a real map. The StateFlow
     * conflates and drops equal values, so a slow collector may skip intermediate maps.
     */
    fun getAllFlow(): Flow<Map<String, V>> = flow { loaded(); emitAll(cache.filterNotNull()) }
    /**
     * Emits null while the key is absent, and only when the key's value changes.
     */
    fun getFlow(key: String): Flow<V?> = getAllFlow().map { it[key] }.distinctUntilChanged()
    /**
     * Reads without the lock, so it can return the value from before an update that is still
     * running.
     */
    suspend fun get(key: String): V? = loaded()[key]
    /** The value once the writes already begun are done. */
    suspend fun getSettled(key: String): V? = mutex.withLock { loadedLocked()[key] }
    suspend fun getAll(): Map<String, V> = loaded()

    /**
     * The updater sees the current value under the lock, and a null result deletes the key. The
     * repository is written before the cache, so if the transaction throws, the cache keeps the
     * old map and the exception propagates. The updater must not call update on the same store,
     * since the mutex is not reentrant.
     */
    suspend fun update(key: String, updater: suspend (V?) -> V?): V? = mutex.withLock {
        val all = loadedLocked()
        val new = updater(all[key])
        tm.transaction { if (new == null) repository.delete(key) else repository.save(key, new) }
        cache.value = if (new == null) all - key else all + (key to new)
        new
    }

    /**
     * The predicate sees keys only. All matching keys are deleted in one transaction, and if that
     * transaction throws the cache is left unchanged.
     */
    suspend fun deleteWhere(predicate: (String) -> Boolean) = mutex.withLock {
        val all = loadedLocked()
        val keys = all.keys.filter(predicate)
        tm.transaction { keys.forEach { repository.delete(it) } }
        cache.value = all - keys.toSet()
    }

    /**
     * Needs no load: setting the cache to an empty map also means later reads never load from the
     * repository.
     */
    suspend fun deleteAll() = mutex.withLock {
        tm.transaction { repository.deleteAll() }
        cache.value = emptyMap()
    }
}

/**
 * The only key used by the stores that hold a single value.
 */
private const val SINGLE = "1"

class AccountStore(
    accountRepository: AccountRepository,
    storeTransactionManager: RepositoryTransactionManager,
    observableCacheStatisticCollector: ObservableCacheStatisticCollector,
    coroutineScope: CoroutineScope,
    clock: Clock,
) {
    private val store = ObservableMapStore(accountRepository, storeTransactionManager, observableCacheStatisticCollector)
    val account: Flow<Account?> = store.getFlow(SINGLE)
    suspend fun getAccount(): Account? = store.get(SINGLE)
    /**
     * If the updater returns null, the stored account is deleted.
     */
    suspend fun updateAccount(updater: suspend (Account?) -> Account?) = store.update(SINGLE, updater)
    suspend fun deleteAll() = store.deleteAll()
}

class AuthenticationStore(
    authenticationRepository: AuthenticationRepository,
    repositoryTransactionManager: RepositoryTransactionManager,
    observableCacheStatisticCollector: ObservableCacheStatisticCollector,
    coroutineScope: CoroutineScope,
    clock: Clock,
) {
    private val store =
        ObservableMapStore(authenticationRepository, repositoryTransactionManager, observableCacheStatisticCollector)

    suspend fun getAuthentication(): Authentication? = store.get(SINGLE)
    /**
     * Passing null deletes the stored authentication.
     */
    suspend fun setAuthentication(authentication: Authentication?) = store.update(SINGLE) { authentication }
}

class ServerDataStore(
    serverDataRepository: ServerDataRepository,
    repositoryTransactionManager: RepositoryTransactionManager,
    observableCacheStatisticCollector: ObservableCacheStatisticCollector,
    coroutineScope: CoroutineScope,
    clock: Clock,
) {
    private val store = ObservableMapStore(serverDataRepository, repositoryTransactionManager, observableCacheStatisticCollector)
    suspend fun getServerData(): ServerData? = store.get(SINGLE)
    suspend fun setServerData(serverData: ServerData) = store.update(SINGLE) { serverData }
}

/** Global account data events by type, read with the content mappings. */
class GlobalAccountDataStore(
    globalAccountDataRepository: GlobalAccountDataRepository,
    repositoryTransactionManager: RepositoryTransactionManager,
    private val contentMappings: EventContentSerializerMappings,
    matrixClientConfiguration: MatrixClientConfiguration,
    observableCacheStatisticCollector: ObservableCacheStatisticCollector,
    coroutineScope: CoroutineScope,
    clock: Clock,
) : ObservableMapStore<JsonObject>(globalAccountDataRepository, repositoryTransactionManager, observableCacheStatisticCollector) {
    /**
     * Unknown content fields are ignored instead of failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** Saves a raw account data event ({"type", "content"}). */
    suspend fun save(event: JsonObject) {
        // An event without a primitive "type" is dropped. A later event of the same type replaces
        // the stored one.
        val type = (event["type"] as? JsonPrimitive)?.content ?: return
        update(type) { event }
    }

    fun getByType(type: String): Flow<ClientEvent.GlobalAccountDataEvent<*>?> = getFlow(type).map { event ->
        val content = event?.get("content") as? JsonObject ?: return@map null
        val mapping = contentMappings.globalAccountData.firstOrNull { it.matches(type) }
        // For a mapping type ending in '.', the key is the rest of the event type: mapping "a.b."
        // with event type "a.b.c" gives key "c". Every other case gives "".
        val key = if (mapping != null && mapping.type.endsWith('.')) type.removePrefix(mapping.type) else ""
        // A decode failure yields null, so the flow keeps running.
        runCatching {
            ClientEvent.GlobalAccountDataEvent(
                json.decodeFromJsonElement(contentSerializer<GlobalAccountDataEventContent>(contentMappings.globalAccountData, type), content),
                key
            )
        }.getOrNull()
    }
}

class RoomAccountDataStore(
    roomAccountDataRepository: RoomAccountDataRepository,
    repositoryTransactionManager: RepositoryTransactionManager,
    observableCacheStatisticCollector: ObservableCacheStatisticCollector,
) : ObservableMapStore<JsonObject>(roomAccountDataRepository, repositoryTransactionManager, observableCacheStatisticCollector)

class RoomStore(
    roomRepository: RoomRepository,
    storeTransactionManager: RepositoryTransactionManager,
    matrixClientConfiguration: MatrixClientConfiguration,
    observableCacheStatisticCollector: ObservableCacheStatisticCollector,
    coroutineScope: CoroutineScope,
    clock: Clock,
) : ObservableMapStore<Room>(roomRepository, storeTransactionManager, observableCacheStatisticCollector) {
    /**
     * Only a change in the set of room ids makes this emit; changes to one room reach callers
     * through that room's own flow.
     */
    fun getAllRooms(): Flow<Map<RoomId, Flow<Room?>>> = getAllFlow().map { rooms ->
        rooms.keys.associate { RoomId(it) to getFlow(it) }
    }.distinctUntilChanged { a, b -> a.keys == b.keys }

    /**
     * Keys are the room id's full string.
     */
    suspend fun update(roomId: RoomId, updater: suspend (Room?) -> Room?) = update(roomId.full, updater)
}

/** State events of the rooms (raw), by room, type and state key. */
class RoomStateStore(
    roomStateRepository: RoomStateRepository,
    storeTransactionManager: RepositoryTransactionManager,
    observableCacheStatisticCollector: ObservableCacheStatisticCollector,
) : ObservableMapStore<JsonObject>(roomStateRepository, storeTransactionManager, observableCacheStatisticCollector) {
    fun key(roomId: RoomId, type: String, stateKey: String) = "${roomId.full}|$type|$stateKey"
}

class RoomUserStore(
    roomUserRepository: RoomUserRepository,
    roomUserReceiptsRepository: RoomUserReceiptsRepository,
    storeTransactionManager: RepositoryTransactionManager,
    matrixClientConfiguration: MatrixClientConfiguration,
    observableCacheStatisticCollector: ObservableCacheStatisticCollector,
    coroutineScope: CoroutineScope,
    clock: Clock,
) : ObservableMapStore<RoomUser>(roomUserRepository, storeTransactionManager, observableCacheStatisticCollector) {
    /**
     * Receipts live in their own store, with their own lock and cache.
     */
    private val receipts = ObservableMapStore(roomUserReceiptsRepository, storeTransactionManager, observableCacheStatisticCollector)
    fun key(roomId: RoomId, userId: UserId) = "${roomId.full}|${userId.full}"
    /**
     * Each store is cleared in its own transaction, so the two are not cleared atomically.
     */
    suspend fun clear() {
        deleteAll()
        receipts.deleteAll()
    }
}

/** Timeline events of the rooms (raw), by room and event id. */
class RoomTimelineStore(
    timelineEventRepository: TimelineEventRepository,
    timelineEventRelationRepository: TimelineEventRelationRepository,
    storeTransactionManager: RepositoryTransactionManager,
    matrixClientConfiguration: MatrixClientConfiguration,
    observableCacheStatisticCollector: ObservableCacheStatisticCollector,
    coroutineScope: CoroutineScope,
    clock: Clock,
) : ObservableMapStore<JsonObject>(timelineEventRepository, storeTransactionManager, observableCacheStatisticCollector) {
    /**
     * The relations store shares the transaction manager but keeps its own lock and cache.
     */
    private val relations =
        ObservableMapStore(timelineEventRelationRepository, storeTransactionManager, observableCacheStatisticCollector)

    /**
     * Events are cleared first and relations second, each in its own transaction.
     */
    suspend fun clear() {
        deleteAll()
        relations.deleteAll()
    }
}

/**
 * Keyed by transaction id; TimelineEventHandler, OutboxMessageSender and RoomServiceImpl all write
 * to it.
 */
class RoomOutboxMessageStore(
    roomOutboxMessageRepository: RoomOutboxMessageRepository,
    storeTransactionManager: RepositoryTransactionManager,
    observableCacheStatisticCollector: ObservableCacheStatisticCollector,
) : ObservableMapStore<RoomOutboxMessage<*>>(roomOutboxMessageRepository, storeTransactionManager, observableCacheStatisticCollector)

class StickyEventStore(
    stickyEventRepository: StickyEventRepository,
    storeTransactionManager: RepositoryTransactionManager,
    contentMappings: EventContentSerializerMappings,
    matrixClientConfiguration: MatrixClientConfiguration,
    observableCacheStatisticCollector: ObservableCacheStatisticCollector,
    coroutineScope: CoroutineScope,
    clock: Clock,
) : ObservableMapStore<JsonObject>(stickyEventRepository, storeTransactionManager, observableCacheStatisticCollector)

class MediaCacheMappingStore(
    mediaCacheMappingRepository: MediaCacheMappingRepository,
    repositoryTransactionManager: RepositoryTransactionManager,
    matrixClientConfiguration: MatrixClientConfiguration,
    observableCacheStatisticCollector: ObservableCacheStatisticCollector,
    coroutineScope: CoroutineScope,
    clock: Clock,
) : ObservableMapStore<JsonObject>(mediaCacheMappingRepository, repositoryTransactionManager, observableCacheStatisticCollector)

class NotificationStore(
    notificationRepository: NotificationRepository,
    notificationUpdateRepository: NotificationUpdateRepository,
    notificationStateRepository: NotificationStateRepository,
    repositoryTransactionManager: RepositoryTransactionManager,
    matrixClientConfiguration: MatrixClientConfiguration,
    observableCacheStatisticCollector: ObservableCacheStatisticCollector,
    coroutineScope: CoroutineScope,
    clock: Clock,
) {
    // One ObservableMapStore per repository, each with its own lock and cache.
    private val stores = listOf(notificationRepository, notificationUpdateRepository, notificationStateRepository)
        .map { ObservableMapStore(it, repositoryTransactionManager, observableCacheStatisticCollector) }

    // The stores are cleared one after another, each in its own transaction; if one fails, the
    // stores after it are left as they were.
    suspend fun deleteAll() = stores.forEach { it.deleteAll() }
}
