/*
 * Persists every repository as a table of string keys and text values through Exposed.
 * `ExposedMinimalRepository` does all the SQL, and subclasses only turn a value into its stored
 * text and back: `ExposedJsonRepository` uses a kotlinx serializer, while the outbox repository
 * writes its own JSON so that the message content can be read back by its event type.
 * `ExposedTables.createTables` has to run first, because it creates the tables from its own list
 * of names. The repository statements need an open Exposed transaction, which
 * `ExposedRepositoryTransactionManager` supplies.
 */
package de.taldevel.trixnity.client.store.repository.exposed

import de.taldevel.trixnity.client.store.Account
import de.taldevel.trixnity.client.store.Authentication
import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.client.store.RoomOutboxMessage
import de.taldevel.trixnity.client.store.RoomUser
import de.taldevel.trixnity.client.store.ServerData
import de.taldevel.trixnity.client.store.repository.*
import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.events.MessageEventContent
import de.taldevel.trixnity.core.serialization.events.EventContentSerializerMappings
import de.taldevel.trixnity.core.serialization.events.contentSerializer
import de.taldevel.trixnity.core.serialization.events.encodeContent
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.jetbrains.exposed.sql.Database
import org.jetbrains.exposed.sql.SchemaUtils
import org.jetbrains.exposed.sql.SqlExpressionBuilder.eq
import org.jetbrains.exposed.sql.Table
import org.jetbrains.exposed.sql.deleteAll
import org.jetbrains.exposed.sql.deleteWhere
import org.jetbrains.exposed.sql.selectAll
import org.jetbrains.exposed.sql.transactions.experimental.newSuspendedTransaction
import org.jetbrains.exposed.sql.transactions.transaction
import org.jetbrains.exposed.sql.upsert
import kotlin.time.Instant

/** One table per repository: a key and the value as JSON text. */
class KeyValueTable(name: String) : Table(name) {
    /**
     * Keys are limited to 512 characters by the column type, so longer keys can be rejected by the
     * database.
     */
    val key = varchar("key", 512)
    val value = text("value")
    /**
     * A primary key on the key column keeps one row per key, which is what `upsert` in `save` uses
     * to replace a value.
     */
    override val primaryKey = PrimaryKey(key)
}

/** The repositories' tables; [createTables] makes the missing ones. */
object ExposedTables {
    /**
     * Each name must equal the table name passed by one repository class, or `createTables` never
     * creates that repository's table.
     */
    val names = listOf(
        "account", "authentication", "server_data", "global_account_data", "media_cache_mapping", "migration",
        "notification", "notification_state", "notification_update", "room_account_data", "room_outbox_message",
        "room_state", "room_user_receipts", "room_user", "timeline_event_relation", "timeline_event", "user_presence",
        "room", "sticky_event",
    )

    /**
     * Runs as a blocking transaction and builds a fresh `KeyValueTable` for each name; it matches
     * each repository's table because only the name differs.
     */
    fun createTables(database: Database) = transaction(database) {
        SchemaUtils.create(*names.map { KeyValueTable(it) }.toTypedArray())
    }
}

/**
 * Each call opens a suspended Exposed transaction on `Dispatchers.IO`; Exposed commits it when the
 * block returns and rolls it back if the block throws.
 */
class ExposedRepositoryTransactionManager(private val database: Database) : RepositoryTransactionManager {
    override suspend fun <T> transaction(block: suspend () -> T): T =
        newSuspendedTransaction(Dispatchers.IO, database) { block() }
}

/**
 * Maps the repository calls onto a `KeyValueTable`; subclasses decide only the text form of a
 * value.
 */
abstract class ExposedMinimalRepository<V>(tableName: String) : MinimalRepository<V> {
    /**
     * Every instance builds its own table object, and Exposed addresses it by name only.
     */
    private val table = KeyValueTable(tableName)
    protected abstract fun encode(value: V): String
    protected abstract fun decode(value: String): V

    /**
     * Only the first matching row is read; a missing key yields null, and a row whose text cannot
     * be decoded throws instead.
     */
    override suspend fun get(key: String): V? =
        table.selectAll().where { table.key eq key }.firstOrNull()?.let { decode(it[table.value]) }

    /**
     * Decodes every row eagerly, so one undecodable value makes the whole call fail.
     */
    override suspend fun getAll(): Map<String, V> =
        table.selectAll().associate { it[table.key] to decode(it[table.value]) }

    override suspend fun save(key: String, value: V) {
        // Inserts the row, or updates it when the key exists: saving "a" twice leaves one row
        // holding the second value.
        table.upsert {
            it[table.key] = key
            it[table.value] = encode(value)
        }
    }

    override suspend fun delete(key: String) {
        // A key with no row deletes nothing and raises no error.
        table.deleteWhere { table.key eq key }
    }

    override suspend fun deleteAll() {
        table.deleteAll()
    }
}

/**
 * Stores values as JSON text using the given `Json` configuration and serializer.
 */
abstract class ExposedJsonRepository<V>(tableName: String, private val json: Json, private val serializer: KSerializer<V>) :
    ExposedMinimalRepository<V>(tableName) {
    override fun encode(value: V) = json.encodeToString(serializer, value)
    override fun decode(value: String) = json.decodeFromString(serializer, value)
}

/**
 * The default `Json` configuration, used by the three repositories that take no `Json` parameter.
 */
private val plainJson = Json

/**
 * The table name given here has to appear in `ExposedTables.names`.
 */
class ExposedAccountRepository(json: Json) : ExposedJsonRepository<Account>("account", json, Account.serializer()), AccountRepository
class ExposedAuthenticationRepository(json: Json) :
    ExposedJsonRepository<Authentication>("authentication", json, Authentication.serializer()), AuthenticationRepository
class ExposedServerDataRepository(json: Json) :
    ExposedJsonRepository<ServerData>("server_data", json, ServerData.serializer()), ServerDataRepository
class ExposedRoomRepository(json: Json) : ExposedJsonRepository<Room>("room", json, Room.serializer()), RoomRepository
class ExposedRoomUserRepository(json: Json) :
    ExposedJsonRepository<RoomUser>("room_user", json, RoomUser.serializer()), RoomUserRepository
class ExposedGlobalAccountDataRepository(json: Json) :
    ExposedJsonRepository<JsonObject>("global_account_data", json, JsonObject.serializer()), GlobalAccountDataRepository
class ExposedRoomAccountDataRepository(json: Json) :
    ExposedJsonRepository<JsonObject>("room_account_data", json, JsonObject.serializer()), RoomAccountDataRepository
class ExposedRoomStateRepository(json: Json) :
    ExposedJsonRepository<JsonObject>("room_state", json, JsonObject.serializer()), RoomStateRepository
class ExposedRoomUserReceiptsRepository(json: Json) :
    ExposedJsonRepository<JsonObject>("room_user_receipts", json, JsonObject.serializer()), RoomUserReceiptsRepository
class ExposedTimelineEventRepository(json: Json) :
    ExposedJsonRepository<JsonObject>("timeline_event", json, JsonObject.serializer()), TimelineEventRepository
class ExposedTimelineEventRelationRepository :
    ExposedJsonRepository<JsonObject>("timeline_event_relation", plainJson, JsonObject.serializer()), TimelineEventRelationRepository
class ExposedStickyEventRepository(json: Json) :
    ExposedJsonRepository<JsonObject>("sticky_event", json, JsonObject.serializer()), StickyEventRepository
class ExposedMediaCacheMappingRepository :
    ExposedJsonRepository<JsonObject>("media_cache_mapping", plainJson, JsonObject.serializer()), MediaCacheMappingRepository
class ExposedMigrationRepository :
    ExposedJsonRepository<JsonObject>("migration", plainJson, JsonObject.serializer()), MigrationRepository
class ExposedNotificationRepository(json: Json) :
    ExposedJsonRepository<JsonObject>("notification", json, JsonObject.serializer()), NotificationRepository
class ExposedNotificationStateRepository(json: Json) :
    ExposedJsonRepository<JsonObject>("notification_state", json, JsonObject.serializer()), NotificationStateRepository
class ExposedNotificationUpdateRepository(json: Json) :
    ExposedJsonRepository<JsonObject>("notification_update", json, JsonObject.serializer()), NotificationUpdateRepository
class ExposedUserPresenceRepository(json: Json) :
    ExposedJsonRepository<JsonObject>("user_presence", json, JsonObject.serializer()), UserPresenceRepository

/** Outbox messages; the content is written and read by its event type. */
class ExposedRoomOutboxMessageRepository(
    private val json: Json,
    private val mappings: EventContentSerializerMappings,
) : ExposedMinimalRepository<RoomOutboxMessage<*>>("room_outbox_message"), RoomOutboxMessageRepository {
    /**
     * Null optional fields are left out, times are stored as epoch milliseconds, and "type" is
     * stored so that `decode` can choose the content serializer.
     */
    override fun encode(value: RoomOutboxMessage<*>) = buildJsonObject {
        put("room_id", value.roomId.full)
        put("transaction_id", value.transactionId)
        put("type", mappings.typeOf(value.content::class))
        put("content", encodeContent(json, mappings, value.content))
        put("created_at", value.createdAt.toEpochMilliseconds())
        value.sentAt?.let { put("sent_at", it.toEpochMilliseconds()) }
        value.eventId?.let { put("event_id", it.full) }
        value.sendError?.let { put("send_error", it) }
    }.toString()

    /**
     * Missing "type", "room_id", "transaction_id" or "created_at" throws a `NullPointerException`
     * through `!!`, while absent optional fields become null. For example, a stored "created_at"
     * of 1500 reads back as the `Instant` 1.5 seconds after the epoch.
     */
    override fun decode(value: String): RoomOutboxMessage<*> {
        val o = json.parseToJsonElement(value).jsonObject
        fun str(key: String) = (o[key] as? JsonPrimitive)?.content
        // The type picks the serializer in `mappings.message`, so the content is always decoded as
        // a `MessageEventContent`.
        val type = str("type")!!
        return RoomOutboxMessage(
            roomId = RoomId(str("room_id")!!),
            transactionId = str("transaction_id")!!,
            content = json.decodeFromJsonElement(
                contentSerializer<MessageEventContent>(mappings.message, type), o.getValue("content")
            ),
            createdAt = Instant.fromEpochMilliseconds(str("created_at")!!.toLong()),
            sentAt = str("sent_at")?.let { Instant.fromEpochMilliseconds(it.toLong()) },
            eventId = str("event_id")?.let { EventId(it) },
            sendError = str("send_error"),
        )
    }
}
