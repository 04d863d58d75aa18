/*
 * Declares the storage contracts as string-keyed maps that differ only in their value type. Some
 * repositories hold typed client models; the rest hold raw `JsonObject`s and leave the parsing to
 * their callers. A `RepositoryTransactionManager` groups calls so that they share one database
 * transaction, as the Exposed implementations need.
 */
package de.taldevel.trixnity.client.store.repository

import de.taldevel.trixnity.client.store.Account
import de.taldevel.trixnity.client.store.Authentication
import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.client.store.RoomOutboxMessage
import de.taldevel.trixnity.client.store.RoomUser
import de.taldevel.trixnity.client.store.ServerData
import kotlinx.serialization.json.JsonObject

/** A persisted map from a string key to a value. Calls run inside [RepositoryTransactionManager.transaction]. */
interface MinimalRepository<V> {
    /**
     * Returns null when nothing is stored under the key; the Exposed implementation finds at most
     * one row because the key is the primary key.
     */
    suspend fun get(key: String): V?
    suspend fun getAll(): Map<String, V>
    /**
     * In the Exposed implementation this is an upsert, so saving an existing key replaces its
     * value instead of adding a second entry.
     */
    suspend fun save(key: String, value: V)
    suspend fun delete(key: String)
    suspend fun deleteAll()
}

/** Runs repository calls in one database transaction. */
interface RepositoryTransactionManager {
    /**
     * Returns whatever the block returns, so a read and its result can be taken out of one
     * transaction.
     */
    suspend fun <T> transaction(block: suspend () -> T): T
}

interface AccountRepository : MinimalRepository<Account>
interface AuthenticationRepository : MinimalRepository<Authentication>
interface ServerDataRepository : MinimalRepository<ServerData>
interface RoomRepository : MinimalRepository<Room>
interface RoomUserRepository : MinimalRepository<RoomUser>
/**
 * The star projection lets one repository hold outbox messages of any content type.
 */
interface RoomOutboxMessageRepository : MinimalRepository<RoomOutboxMessage<*>>

/** Raw events (or other JSON) by key. */
interface GlobalAccountDataRepository : MinimalRepository<JsonObject>
interface RoomAccountDataRepository : MinimalRepository<JsonObject>
interface RoomStateRepository : MinimalRepository<JsonObject>
interface RoomUserReceiptsRepository : MinimalRepository<JsonObject>
interface TimelineEventRepository : MinimalRepository<JsonObject>
interface TimelineEventRelationRepository : MinimalRepository<JsonObject>
interface StickyEventRepository : MinimalRepository<JsonObject>
interface MediaCacheMappingRepository : MinimalRepository<JsonObject>
interface MigrationRepository : MinimalRepository<JsonObject>
interface NotificationRepository : MinimalRepository<JsonObject>
interface NotificationStateRepository : MinimalRepository<JsonObject>
interface NotificationUpdateRepository : MinimalRepository<JsonObject>
interface UserPresenceRepository : MinimalRepository<JsonObject>
