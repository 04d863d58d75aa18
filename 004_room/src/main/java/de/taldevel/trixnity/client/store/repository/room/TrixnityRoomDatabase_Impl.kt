/*
 * Implements the client store's Room database at schema version 9: it creates 33 tables, checks an
 * opened file against that schema, sets up change tracking and lists the automatic upgrade steps.
 * When Room opens the file it uses the delegate from createOpenDelegate. The delegate creates the
 * tables on a new file, clears FTS sync triggers before migrations, compares every table against
 * the expected layout and starts invalidation tracking on each open. Each DAO accessor reads a
 * lazy field, so each implementation is built once with this database and then shared. Every table
 * name appears in the create list, the drop list, the validation blocks and the tracker list, and
 * all four must stay in agreement.
 */
package de.taldevel.trixnity.client.store.repository.room

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.DBUtil
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Subclass of TrixnityRoomDatabase that supplies the hooks Room calls while opening the file. Each
 * DAO accessor below overrides the parent and is backed by a private lazy field. The suppressions
 * cover the underscore-prefixed class and local names used throughout.
 */
@Suppress(names = ["CLASS_NAME_INCORRECT", "LocalVariableName", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "UNUSED_ANONYMOUS_PARAMETER"])
internal class TrixnityRoomDatabase_Impl : TrixnityRoomDatabase() {
    /**
     * Built on the first account() call and reused afterwards. Kotlin's default lazy is
     * synchronized, so two threads asking at the same moment still share one AccountDao_Impl,
     * which receives this database as its owner.
     */
    private val _accountDao: Lazy<AccountDao> = lazy {
        AccountDao_Impl(this)
    }

    /**
     * Holds the AuthenticationDao returned by authentication(); nothing is constructed until that
     * accessor first reads value.
     */
    private val _authenticationDao: Lazy<AuthenticationDao> = lazy {
        AuthenticationDao_Impl(this)
    }

    /**
     * ServerDataDao instance for serverData(); it is given this database when it is constructed.
     */
    private val _serverDataDao: Lazy<ServerDataDao> = lazy {
        ServerDataDao_Impl(this)
    }

    /**
     * Backs crossSigningKeys(). A database that never calls that accessor never builds
     * CrossSigningKeysDao_Impl.
     */
    private val _crossSigningKeysDao: Lazy<CrossSigningKeysDao> = lazy {
        CrossSigningKeysDao_Impl(this)
    }

    /**
     * Backs deviceKeys() with one shared DeviceKeysDao_Impl per database instance.
     */
    private val _deviceKeysDao: Lazy<DeviceKeysDao> = lazy {
        DeviceKeysDao_Impl(this)
    }

    /**
     * Lazily holds the GlobalAccountDataDao returned by globalAccountData(); repeated calls return
     * the same object.
     */
    private val _globalAccountDataDao: Lazy<GlobalAccountDataDao> = lazy {
        GlobalAccountDataDao_Impl(this)
    }

    /**
     * One InboundMegolmMessageIndexDao_Impl per database, created when inboundMegolmMessageIndex()
     * is first called.
     */
    private val _inboundMegolmMessageIndexDao: Lazy<InboundMegolmMessageIndexDao> = lazy {
        InboundMegolmMessageIndexDao_Impl(this)
    }

    /**
     * Backs inboundMegolmSession(); the lazy delegate caches the implementation after it is first
     * constructed.
     */
    private val _inboundMegolmSessionDao: Lazy<InboundMegolmSessionDao> = lazy {
        InboundMegolmSessionDao_Impl(this)
    }

    /**
     * Holds the KeyChainLinkDao for keyChainLink(), built from this database on first use.
     */
    private val _keyChainLinkDao: Lazy<KeyChainLinkDao> = lazy {
        KeyChainLinkDao_Impl(this)
    }

    /**
     * Backs keyVerificationState(); construction waits until the accessor is first called.
     */
    private val _keyVerificationStateDao: Lazy<KeyVerificationStateDao> = lazy {
        KeyVerificationStateDao_Impl(this)
    }

    /**
     * Single MediaCacheMappingDao_Impl for mediaCacheMapping(), created lazily.
     */
    private val _mediaCacheMappingDao: Lazy<MediaCacheMappingDao> = lazy {
        MediaCacheMappingDao_Impl(this)
    }

    /**
     * Backs olmAccount(). Like the other DAO fields it is a val, so callers may keep the returned
     * reference.
     */
    private val _olmAccountDao: Lazy<OlmAccountDao> = lazy {
        OlmAccountDao_Impl(this)
    }

    /**
     * OlmForgetFallbackKeyAfterDao for olmForgetFallbackKeyAfter(), built on demand with this
     * database.
     */
    private val _olmForgetFallbackKeyAfterDao: Lazy<OlmForgetFallbackKeyAfterDao> = lazy {
        OlmForgetFallbackKeyAfterDao_Impl(this)
    }

    /**
     * Backs olmSession(). The first access constructs OlmSessionDao_Impl and later accesses return
     * the cached one.
     */
    private val _olmSessionDao: Lazy<OlmSessionDao> = lazy {
        OlmSessionDao_Impl(this)
    }

    /**
     * Holds the OutboundMegolmSessionDao for outboundMegolmSession().
     */
    private val _outboundMegolmSessionDao: Lazy<OutboundMegolmSessionDao> = lazy {
        OutboundMegolmSessionDao_Impl(this)
    }

    /**
     * Backs outdatedKeys() with a lazily created OutdatedKeysDao_Impl.
     */
    private val _outdatedKeysDao: Lazy<OutdatedKeysDao> = lazy {
        OutdatedKeysDao_Impl(this)
    }

    /**
     * RoomAccountDataDao returned by roomAccountData(), created once on first request.
     */
    private val _roomAccountDataDao: Lazy<RoomAccountDataDao> = lazy {
        RoomAccountDataDao_Impl(this)
    }

    /**
     * Backs roomKeyRequest(); the instance is bound to this database when it is constructed.
     */
    private val _roomKeyRequestDao: Lazy<RoomKeyRequestDao> = lazy {
        RoomKeyRequestDao_Impl(this)
    }

    /**
     * Backs roomOutboxMessage(). Its interface is RoomOutboxMessageDao, while the table it pairs
     * with in this class is named RoomOutboxMessage2.
     */
    private val _roomOutboxMessageDao: Lazy<RoomOutboxMessageDao> = lazy {
        RoomOutboxMessageDao_Impl(this)
    }

    /**
     * RoomRoomDao for room(). The accessor name and the type name differ, so search by type when
     * tracing its callers.
     */
    private val _roomRoomDao: Lazy<RoomRoomDao> = lazy {
        RoomRoomDao_Impl(this)
    }

    /**
     * Backs roomState() with a cached RoomStateDao_Impl.
     */
    private val _roomStateDao: Lazy<RoomStateDao> = lazy {
        RoomStateDao_Impl(this)
    }

    /**
     * Backs roomUser(); built only when that accessor is first read.
     */
    private val _roomUserDao: Lazy<RoomUserDao> = lazy {
        RoomUserDao_Impl(this)
    }

    /**
     * RoomUserReceiptsDao for roomUserReceipts(), created lazily and reused.
     */
    private val _roomUserReceiptsDao: Lazy<RoomUserReceiptsDao> = lazy {
        RoomUserReceiptsDao_Impl(this)
    }

    /**
     * Backs secretKeyRequest() with one SecretKeyRequestDao_Impl per database.
     */
    private val _secretKeyRequestDao: Lazy<SecretKeyRequestDao> = lazy {
        SecretKeyRequestDao_Impl(this)
    }

    /**
     * Holds the SecretsDao returned by secrets().
     */
    private val _secretsDao: Lazy<SecretsDao> = lazy {
        SecretsDao_Impl(this)
    }

    /**
     * Backs timelineEventRelation(); it is lazily created, like every DAO field in this class.
     */
    private val _timelineEventRelationDao: Lazy<TimelineEventRelationDao> = lazy {
        TimelineEventRelationDao_Impl(this)
    }

    /**
     * TimelineEventDao for timelineEvent(), constructed on first use.
     */
    private val _timelineEventDao: Lazy<TimelineEventDao> = lazy {
        TimelineEventDao_Impl(this)
    }

    /**
     * Backs userPresence() with a cached UserPresenceDao_Impl.
     */
    private val _userPresenceDao: Lazy<UserPresenceDao> = lazy {
        UserPresenceDao_Impl(this)
    }

    /**
     * NotificationDao for notification(), built on demand.
     */
    private val _notificationDao: Lazy<NotificationDao> = lazy {
        NotificationDao_Impl(this)
    }

    /**
     * Backs notificationState(); every caller of that accessor shares a single instance.
     */
    private val _notificationStateDao: Lazy<NotificationStateDao> = lazy {
        NotificationStateDao_Impl(this)
    }

    /**
     * Backs notificationUpdate() with a lazily created NotificationUpdateDao_Impl.
     */
    private val _notificationUpdateDao: Lazy<NotificationUpdateDao> = lazy {
        NotificationUpdateDao_Impl(this)
    }

    /**
     * MigrationDao for migration(). It is a different type from the androidx Migration objects
     * returned by createAutoMigrations.
     */
    private val _migrationDao: Lazy<MigrationDao> = lazy {
        MigrationDao_Impl(this)
    }

    /**
     * Backs stickyRoomEvent(). The accessor is named stickyRoomEvent, while the DAO and its table
     * are named StickyEvent.
     */
    private val _stickyEventDao: Lazy<StickyEventDao> = lazy {
        StickyEventDao_Impl(this)
    }

    /**
     * Returns the object Room consults while opening the file. The argument 9 is the schema
     * version the file is brought to, the first hash is the identity stored in room_master_table,
     * and the second is a legacy hash that Room also accepts as a match. If the stored hash equals
     * neither while the version is unchanged, Room refuses to open the file. A schema edit
     * therefore needs a version bump and a migration.
     */
    protected override fun createOpenDelegate(): RoomOpenDelegate {
        val _openDelegate = object : RoomOpenDelegate(9, "c7dc3c12b8d2296e0dbe730f249652c2", "a6ec5a7b3c11db2d6e5bbdecf9cf55c4") {
            // Runs on a file that has no schema yet. Every statement uses IF NOT EXISTS, so
            // running it again over existing tables leaves their rows alone. Column order, types,
            // NOT NULL flags and primary-key order must match onValidateSchema column for column,
            // because later checks of this file compare against those expectations.
            public override fun createAllTables(connection: SQLiteConnection) {
                // Account has the integer key id and nine nullable TEXT columns. isLocked is its
                // only other NOT NULL column, so every insert must supply it.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Account` (`id` INTEGER NOT NULL, `olmPickleKey` TEXT, `baseUrl` TEXT, `userId` TEXT, `deviceId` TEXT, `accessToken` TEXT, `refreshToken` TEXT, `syncBatchToken` TEXT, `filter` TEXT, `profile` TEXT, `isLocked` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // Authentication pairs an integer id with a value that may be NULL, unlike
                // ServerData below, where value is NOT NULL.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Authentication` (`id` INTEGER NOT NULL, `value` TEXT, PRIMARY KEY(`id`))")
                // ServerData keeps one TEXT value per integer id; the NOT NULL on value is
                // mirrored by notNull true in validation.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `ServerData` (`id` INTEGER NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // CrossSigningKeys is keyed by userId alone, so a user has at most one row and a
                // second write for the same user must replace the row or fail.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `CrossSigningKeys` (`userId` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`userId`))")
                // DeviceKeys has the same shape as CrossSigningKeys: one non-null value per
                // userId.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DeviceKeys` (`userId` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`userId`))")
                // GlobalAccountData uses the composite key (type, key), so one type may appear
                // with many keys. This key order is what validation records as positions 1 and 2.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `GlobalAccountData` (`type` TEXT NOT NULL, `key` TEXT NOT NULL, `event` TEXT NOT NULL, PRIMARY KEY(`type`, `key`))")
                // InboundMegolmMessageIndex is keyed by (sessionId, roomId, messageIndex), and
                // eventId and originTimestamp are payload. Two rows may share an eventId, but not
                // the same index within one session and room.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `InboundMegolmMessageIndex` (`sessionId` TEXT NOT NULL, `roomId` TEXT NOT NULL, `messageIndex` INTEGER NOT NULL, `eventId` TEXT NOT NULL, `originTimestamp` INTEGER NOT NULL, PRIMARY KEY(`sessionId`, `roomId`, `messageIndex`))")
                // InboundMegolmSession's key is (senderKey, sessionId, roomId). Its six other
                // columns are all NOT NULL, and three of them are INTEGER.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `InboundMegolmSession` (`senderKey` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `roomId` TEXT NOT NULL, `firstKnownIndex` INTEGER NOT NULL, `hasBeenBackedUp` INTEGER NOT NULL, `isTrusted` INTEGER NOT NULL, `senderSigningKey` TEXT NOT NULL, `forwardingCurve25519KeyChain` TEXT NOT NULL, `pickled` TEXT NOT NULL, PRIMARY KEY(`senderKey`, `sessionId`, `roomId`))")
                // KeyChainLink makes all six of its columns the primary key, so the table holds no
                // extra data and an identical link can exist only once.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `KeyChainLink` (`signingUserId` TEXT NOT NULL, `signingKeyId` TEXT NOT NULL, `signingKeyValue` TEXT NOT NULL, `signedUserId` TEXT NOT NULL, `signedKeyId` TEXT NOT NULL, `signedKeyValue` TEXT NOT NULL, PRIMARY KEY(`signingUserId`, `signingKeyId`, `signingKeyValue`, `signedUserId`, `signedKeyId`, `signedKeyValue`))")
                // KeyVerificationState stores one verificationState per (keyId, keyAlgorithm)
                // pair.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `KeyVerificationState` (`keyId` TEXT NOT NULL, `keyAlgorithm` TEXT NOT NULL, `verificationState` TEXT NOT NULL, PRIMARY KEY(`keyId`, `keyAlgorithm`))")
                // MediaCacheMapping is keyed by cacheUri. mxcUri and contentType may be NULL,
                // while size is a required INTEGER.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `MediaCacheMapping` (`cacheUri` TEXT NOT NULL, `mxcUri` TEXT, `size` INTEGER NOT NULL, `contentType` TEXT, PRIMARY KEY(`cacheUri`))")
                // OlmAccount holds one non-null pickled TEXT per integer id.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `OlmAccount` (`id` INTEGER NOT NULL, `pickled` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // OlmForgetFallbackKeyAfter stores an INTEGER instant per id. The column is NOT
                // NULL, so a row cannot hold a missing instant; only a missing row can express
                // that.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `OlmForgetFallbackKeyAfter` (`id` INTEGER NOT NULL, `instant` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // OlmSession is keyed by senderKey alone, giving one stored value per sender key.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `OlmSession` (`senderKey` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`senderKey`))")
                // OutboundMegolmSession keeps one value per roomId.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `OutboundMegolmSession` (`roomId` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`roomId`))")
                // OutdatedKeys uses the same integer id plus non-null value layout as ServerData
                // and Secrets.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `OutdatedKeys` (`id` INTEGER NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // RoomAccountData extends the GlobalAccountData layout with roomId as the first
                // key column: (roomId, type, key).
                connection.execSQL("CREATE TABLE IF NOT EXISTS `RoomAccountData` (`roomId` TEXT NOT NULL, `type` TEXT NOT NULL, `key` TEXT NOT NULL, `event` TEXT NOT NULL, PRIMARY KEY(`roomId`, `type`, `key`))")
                // RoomKeyRequest uses a TEXT id as its key, unlike the INTEGER ids of Account or
                // Secrets.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `RoomKeyRequest` (`id` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // The outbox table is named RoomOutboxMessage2 and keyed by (roomId,
                // transactionId); all four of its columns, including contentType, are NOT NULL.
                // Renaming it means changing the drop list, the validation block and the tracker
                // list as well.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `RoomOutboxMessage2` (`roomId` TEXT NOT NULL, `transactionId` TEXT NOT NULL, `value` TEXT NOT NULL, `contentType` TEXT NOT NULL, PRIMARY KEY(`roomId`, `transactionId`))")
                // Room is an ordinary table here despite sharing its name with the library: one
                // value per roomId.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Room` (`roomId` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`roomId`))")
                // RoomState is keyed by (roomId, type, stateKey), so each room holds exactly one
                // event for each type and state key.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `RoomState` (`roomId` TEXT NOT NULL, `type` TEXT NOT NULL, `stateKey` TEXT NOT NULL, `event` TEXT NOT NULL, PRIMARY KEY(`roomId`, `type`, `stateKey`))")
                // RoomUser puts userId first in its key, then roomId; validation expects them at
                // positions 1 and 2 in that order.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `RoomUser` (`userId` TEXT NOT NULL, `roomId` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`userId`, `roomId`))")
                // UserPresence keeps one value per userId.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `UserPresence` (`userId` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`userId`))")
                // RoomUserReceipts mirrors RoomUser: the key (userId, roomId) and a single
                // non-null value.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `RoomUserReceipts` (`userId` TEXT NOT NULL, `roomId` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`userId`, `roomId`))")
                // SecretKeyRequest is keyed by a TEXT id and stores one required value.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `SecretKeyRequest` (`id` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // Secrets stores its value under an INTEGER id.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Secrets` (`id` INTEGER NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // TimelineEventRelation has no payload column. All four columns form the key, so
                // each (roomId, eventId, relationType, relatedEventId) combination appears at most
                // once.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `TimelineEventRelation` (`roomId` TEXT NOT NULL, `eventId` TEXT NOT NULL, `relationType` TEXT NOT NULL, `relatedEventId` TEXT NOT NULL, PRIMARY KEY(`roomId`, `eventId`, `relationType`, `relatedEventId`))")
                // TimelineEvent is keyed by (roomId, eventId), so the same eventId in two rooms
                // gives two separate rows.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `TimelineEvent` (`roomId` TEXT NOT NULL, `eventId` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`roomId`, `eventId`))")
                // Notification's key is id alone. roomId is required but outside the key, so the
                // same id in two different rooms cannot both be stored.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Notification` (`id` TEXT NOT NULL, `roomId` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // NotificationState keeps one value per roomId.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `NotificationState` (`roomId` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`roomId`))")
                // NotificationUpdate has the same layout as Notification: a TEXT id key, with a
                // required roomId outside the key.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `NotificationUpdate` (`id` TEXT NOT NULL, `roomId` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // Migration is keyed by name, and metadata is its only nullable column.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Migration` (`name` TEXT NOT NULL, `metadata` TEXT, PRIMARY KEY(`name`))")
                // StickyEvent's key is (roomId, type, sender, stickyKey), while eventId, endTimeMs
                // and value are payload. A second event with the same four key values cannot be
                // stored beside the first.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `StickyEvent` (`roomId` TEXT NOT NULL, `type` TEXT NOT NULL, `sender` TEXT NOT NULL, `stickyKey` TEXT NOT NULL, `eventId` TEXT NOT NULL, `endTimeMs` INTEGER NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`roomId`, `type`, `sender`, `stickyKey`))")
                // room_master_table is not an entity. It holds the identity hash that Room reads
                // on later opens, and it is left out of dropAllTables, validation and the
                // invalidation tracker.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE against the fixed id means a rerun still leaves a single row.
                // The hash literal must equal the one passed to the RoomOpenDelegate constructor,
                // or the next open sees a mismatch.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c7dc3c12b8d2296e0dbe730f249652c2')")
            }

            // Removes each of the 33 entity tables, and IF EXISTS lets it skip any that are
            // already missing. room_master_table survives; if createAllTables runs afterwards, its
            // INSERT OR REPLACE overwrites the stored hash. A table added to createAllTables also
            // has to be added here, or it outlives a rebuild with its old rows.
            public override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `Account`")
                connection.execSQL("DROP TABLE IF EXISTS `Authentication`")
                connection.execSQL("DROP TABLE IF EXISTS `ServerData`")
                connection.execSQL("DROP TABLE IF EXISTS `CrossSigningKeys`")
                connection.execSQL("DROP TABLE IF EXISTS `DeviceKeys`")
                connection.execSQL("DROP TABLE IF EXISTS `GlobalAccountData`")
                connection.execSQL("DROP TABLE IF EXISTS `InboundMegolmMessageIndex`")
                connection.execSQL("DROP TABLE IF EXISTS `InboundMegolmSession`")
                connection.execSQL("DROP TABLE IF EXISTS `KeyChainLink`")
                connection.execSQL("DROP TABLE IF EXISTS `KeyVerificationState`")
                connection.execSQL("DROP TABLE IF EXISTS `MediaCacheMapping`")
                connection.execSQL("DROP TABLE IF EXISTS `OlmAccount`")
                connection.execSQL("DROP TABLE IF EXISTS `OlmForgetFallbackKeyAfter`")
                connection.execSQL("DROP TABLE IF EXISTS `OlmSession`")
                connection.execSQL("DROP TABLE IF EXISTS `OutboundMegolmSession`")
                connection.execSQL("DROP TABLE IF EXISTS `OutdatedKeys`")
                connection.execSQL("DROP TABLE IF EXISTS `RoomAccountData`")
                connection.execSQL("DROP TABLE IF EXISTS `RoomKeyRequest`")
                connection.execSQL("DROP TABLE IF EXISTS `RoomOutboxMessage2`")
                connection.execSQL("DROP TABLE IF EXISTS `Room`")
                connection.execSQL("DROP TABLE IF EXISTS `RoomState`")
                connection.execSQL("DROP TABLE IF EXISTS `RoomUser`")
                connection.execSQL("DROP TABLE IF EXISTS `UserPresence`")
                connection.execSQL("DROP TABLE IF EXISTS `RoomUserReceipts`")
                connection.execSQL("DROP TABLE IF EXISTS `SecretKeyRequest`")
                connection.execSQL("DROP TABLE IF EXISTS `Secrets`")
                connection.execSQL("DROP TABLE IF EXISTS `TimelineEventRelation`")
                connection.execSQL("DROP TABLE IF EXISTS `TimelineEvent`")
                connection.execSQL("DROP TABLE IF EXISTS `Notification`")
                connection.execSQL("DROP TABLE IF EXISTS `NotificationState`")
                connection.execSQL("DROP TABLE IF EXISTS `NotificationUpdate`")
                connection.execSQL("DROP TABLE IF EXISTS `Migration`")
                connection.execSQL("DROP TABLE IF EXISTS `StickyEvent`")
            }

            // Left empty because createAllTables already creates the tables and writes the hash,
            // so a new file needs nothing more here.
            public override fun onCreate(connection: SQLiteConnection) {
            }

            // Runs each time the database is opened. Initialising the invalidation tracker on this
            // connection is what lets observers of the tables named in createInvalidationTracker
            // hear about later writes.
            public override fun onOpen(connection: SQLiteConnection) {
                internalInitInvalidationTracker(connection)
            }

            // Runs before migration steps. DBUtil.dropFtsSyncTriggers removes the FTS content-sync
            // triggers so the migrations can change tables without those triggers firing.
            public override fun onPreMigrate(connection: SQLiteConnection) {
                DBUtil.dropFtsSyncTriggers(connection)
            }

            // Nothing is done after migrating; onValidateSchema then checks the resulting schema.
            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Builds, table by table, the TableInfo the code expects and compares it with
            // TableInfo.read from the live connection. The first table that differs ends the
            // method with an invalid result whose message names the table, its entity class and
            // both descriptions. Only when all 33 tables match does it return valid. Each Column
            // lists the name, SQL type, notNull, the 1-based primary-key position (0 for non-key
            // columns), the default value and the origin.
            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                // Account expects id at key position 1 and isLocked as notNull. Every TEXT column
                // here has notNull false, matching the missing NOT NULL in createAllTables.
                val _columnsAccount: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsAccount.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccount.put("olmPickleKey", TableInfo.Column("olmPickleKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccount.put("baseUrl", TableInfo.Column("baseUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccount.put("userId", TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccount.put("deviceId", TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccount.put("accessToken", TableInfo.Column("accessToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccount.put("refreshToken", TableInfo.Column("refreshToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccount.put("syncBatchToken", TableInfo.Column("syncBatchToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccount.put("filter", TableInfo.Column("filter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccount.put("profile", TableInfo.Column("profile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccount.put("isLocked", TableInfo.Column("isLocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // Account declares no foreign keys, so a foreign key present on disk makes the
                // comparison fail.
                val _foreignKeysAccount: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesAccount: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoAccount: TableInfo = TableInfo("Account", _columnsAccount, _foreignKeysAccount, _indicesAccount)
                // read inspects the live table definition; a table that does not exist yields no
                // columns and so cannot equal the expected layout.
                val _existingAccount: TableInfo = read(connection, "Account")
                // The comparison covers the table name, columns, foreign keys and indices. A
                // mismatch returns at once, so later tables are not examined.
                if (!_infoAccount.equals(_existingAccount)) {
                    return RoomOpenDelegate.ValidationResult(false, ("Account(de.taldevel.trixnity.client.store.repository.room.RoomAccount).\n"
                            + " Expected:\n" + _infoAccount + "\n" + " Found:\n" + _existingAccount))
                }
                // value has notNull false because the CREATE statement leaves it nullable;
                // changing one side without the other breaks validation.
                val _columnsAuthentication: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsAuthentication.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAuthentication.put("value", TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysAuthentication: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesAuthentication: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoAuthentication: TableInfo = TableInfo("Authentication", _columnsAuthentication, _foreignKeysAuthentication, _indicesAuthentication)
                val _existingAuthentication: TableInfo = read(connection, "Authentication")
                if (!_infoAuthentication.equals(_existingAuthentication)) {
                    return RoomOpenDelegate.ValidationResult(false, ("Authentication(de.taldevel.trixnity.client.store.repository.room.RoomAuthentication).\n"
                            + " Expected:\n" + _infoAuthentication + "\n" + " Found:\n" + _existingAuthentication))
                }
                // Unlike Authentication, value is expected as notNull true here.
                val _columnsServerData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsServerData.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServerData.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysServerData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesServerData: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoServerData: TableInfo = TableInfo("ServerData", _columnsServerData, _foreignKeysServerData, _indicesServerData)
                val _existingServerData: TableInfo = read(connection, "ServerData")
                if (!_infoServerData.equals(_existingServerData)) {
                    return RoomOpenDelegate.ValidationResult(false, ("ServerData(de.taldevel.trixnity.client.store.repository.room.RoomServerData).\n"
                            + " Expected:\n" + _infoServerData + "\n" + " Found:\n" + _existingServerData))
                }
                // userId is expected as a TEXT key at position 1; an INTEGER column with the same
                // name would not match.
                val _columnsCrossSigningKeys: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsCrossSigningKeys.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCrossSigningKeys.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysCrossSigningKeys: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesCrossSigningKeys: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoCrossSigningKeys: TableInfo = TableInfo("CrossSigningKeys", _columnsCrossSigningKeys, _foreignKeysCrossSigningKeys, _indicesCrossSigningKeys)
                val _existingCrossSigningKeys: TableInfo = read(connection, "CrossSigningKeys")
                if (!_infoCrossSigningKeys.equals(_existingCrossSigningKeys)) {
                    return RoomOpenDelegate.ValidationResult(false, ("CrossSigningKeys(de.taldevel.trixnity.client.store.repository.room.RoomCrossSigningKeys).\n"
                            + " Expected:\n" + _infoCrossSigningKeys + "\n" + " Found:\n" + _existingCrossSigningKeys))
                }
                // Checked after CrossSigningKeys, so a DeviceKeys mismatch is reported only when
                // every earlier table matched.
                val _columnsDeviceKeys: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsDeviceKeys.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDeviceKeys.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysDeviceKeys: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesDeviceKeys: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoDeviceKeys: TableInfo = TableInfo("DeviceKeys", _columnsDeviceKeys, _foreignKeysDeviceKeys, _indicesDeviceKeys)
                val _existingDeviceKeys: TableInfo = read(connection, "DeviceKeys")
                if (!_infoDeviceKeys.equals(_existingDeviceKeys)) {
                    return RoomOpenDelegate.ValidationResult(false, ("DeviceKeys(de.taldevel.trixnity.client.store.repository.room.RoomDeviceKeys).\n"
                            + " Expected:\n" + _infoDeviceKeys + "\n" + " Found:\n" + _existingDeviceKeys))
                }
                // type and key hold positions 1 and 2, so a table declared with PRIMARY KEY(`key`,
                // `type`) would fail even with identical columns. event is the non-key payload.
                val _columnsGlobalAccountData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsGlobalAccountData.put("type", TableInfo.Column("type", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsGlobalAccountData.put("key", TableInfo.Column("key", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsGlobalAccountData.put("event", TableInfo.Column("event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysGlobalAccountData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesGlobalAccountData: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoGlobalAccountData: TableInfo = TableInfo("GlobalAccountData", _columnsGlobalAccountData, _foreignKeysGlobalAccountData, _indicesGlobalAccountData)
                val _existingGlobalAccountData: TableInfo = read(connection, "GlobalAccountData")
                if (!_infoGlobalAccountData.equals(_existingGlobalAccountData)) {
                    return RoomOpenDelegate.ValidationResult(false, ("GlobalAccountData(de.taldevel.trixnity.client.store.repository.room.RoomGlobalAccountData).\n"
                            + " Expected:\n" + _infoGlobalAccountData + "\n" + " Found:\n" + _existingGlobalAccountData))
                }
                // Positions 1, 2 and 3 go to sessionId, roomId and messageIndex in that order;
                // originTimestamp is an INTEGER outside the key.
                val _columnsInboundMegolmMessageIndex: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsInboundMegolmMessageIndex.put("sessionId", TableInfo.Column("sessionId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInboundMegolmMessageIndex.put("roomId", TableInfo.Column("roomId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInboundMegolmMessageIndex.put("messageIndex", TableInfo.Column("messageIndex", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInboundMegolmMessageIndex.put("eventId", TableInfo.Column("eventId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInboundMegolmMessageIndex.put("originTimestamp", TableInfo.Column("originTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysInboundMegolmMessageIndex: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesInboundMegolmMessageIndex: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoInboundMegolmMessageIndex: TableInfo = TableInfo("InboundMegolmMessageIndex", _columnsInboundMegolmMessageIndex, _foreignKeysInboundMegolmMessageIndex, _indicesInboundMegolmMessageIndex)
                val _existingInboundMegolmMessageIndex: TableInfo = read(connection, "InboundMegolmMessageIndex")
                if (!_infoInboundMegolmMessageIndex.equals(_existingInboundMegolmMessageIndex)) {
                    return RoomOpenDelegate.ValidationResult(false, ("InboundMegolmMessageIndex(de.taldevel.trixnity.client.store.repository.room.RoomInboundMegolmMessageIndex).\n"
                            + " Expected:\n" + _infoInboundMegolmMessageIndex + "\n" + " Found:\n" + _existingInboundMegolmMessageIndex))
                }
                // Nine columns, three of them in the key, and all nine notNull true, including
                // forwardingCurve25519KeyChain and pickled.
                val _columnsInboundMegolmSession: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsInboundMegolmSession.put("senderKey", TableInfo.Column("senderKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInboundMegolmSession.put("sessionId", TableInfo.Column("sessionId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInboundMegolmSession.put("roomId", TableInfo.Column("roomId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInboundMegolmSession.put("firstKnownIndex", TableInfo.Column("firstKnownIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInboundMegolmSession.put("hasBeenBackedUp", TableInfo.Column("hasBeenBackedUp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInboundMegolmSession.put("isTrusted", TableInfo.Column("isTrusted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInboundMegolmSession.put("senderSigningKey", TableInfo.Column("senderSigningKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInboundMegolmSession.put("forwardingCurve25519KeyChain", TableInfo.Column("forwardingCurve25519KeyChain", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInboundMegolmSession.put("pickled", TableInfo.Column("pickled", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysInboundMegolmSession: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesInboundMegolmSession: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoInboundMegolmSession: TableInfo = TableInfo("InboundMegolmSession", _columnsInboundMegolmSession, _foreignKeysInboundMegolmSession, _indicesInboundMegolmSession)
                val _existingInboundMegolmSession: TableInfo = read(connection, "InboundMegolmSession")
                if (!_infoInboundMegolmSession.equals(_existingInboundMegolmSession)) {
                    return RoomOpenDelegate.ValidationResult(false, ("InboundMegolmSession(de.taldevel.trixnity.client.store.repository.room.RoomInboundMegolmSession).\n"
                            + " Expected:\n" + _infoInboundMegolmSession + "\n" + " Found:\n" + _existingInboundMegolmSession))
                }
                // Positions run from 1 to 6 across every column, matching the six-column primary
                // key.
                val _columnsKeyChainLink: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsKeyChainLink.put("signingUserId", TableInfo.Column("signingUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsKeyChainLink.put("signingKeyId", TableInfo.Column("signingKeyId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsKeyChainLink.put("signingKeyValue", TableInfo.Column("signingKeyValue", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsKeyChainLink.put("signedUserId", TableInfo.Column("signedUserId", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsKeyChainLink.put("signedKeyId", TableInfo.Column("signedKeyId", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsKeyChainLink.put("signedKeyValue", TableInfo.Column("signedKeyValue", "TEXT", true, 6, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysKeyChainLink: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesKeyChainLink: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoKeyChainLink: TableInfo = TableInfo("KeyChainLink", _columnsKeyChainLink, _foreignKeysKeyChainLink, _indicesKeyChainLink)
                val _existingKeyChainLink: TableInfo = read(connection, "KeyChainLink")
                if (!_infoKeyChainLink.equals(_existingKeyChainLink)) {
                    return RoomOpenDelegate.ValidationResult(false, ("KeyChainLink(de.taldevel.trixnity.client.store.repository.room.RoomKeyChainLink).\n"
                            + " Expected:\n" + _infoKeyChainLink + "\n" + " Found:\n" + _existingKeyChainLink))
                }
                // keyId and keyAlgorithm take positions 1 and 2, and verificationState is the only
                // required payload.
                val _columnsKeyVerificationState: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsKeyVerificationState.put("keyId", TableInfo.Column("keyId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsKeyVerificationState.put("keyAlgorithm", TableInfo.Column("keyAlgorithm", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsKeyVerificationState.put("verificationState", TableInfo.Column("verificationState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysKeyVerificationState: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesKeyVerificationState: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoKeyVerificationState: TableInfo = TableInfo("KeyVerificationState", _columnsKeyVerificationState, _foreignKeysKeyVerificationState, _indicesKeyVerificationState)
                val _existingKeyVerificationState: TableInfo = read(connection, "KeyVerificationState")
                if (!_infoKeyVerificationState.equals(_existingKeyVerificationState)) {
                    return RoomOpenDelegate.ValidationResult(false, ("KeyVerificationState(de.taldevel.trixnity.client.store.repository.room.RoomKeyVerificationState).\n"
                            + " Expected:\n" + _infoKeyVerificationState + "\n" + " Found:\n" + _existingKeyVerificationState))
                }
                // mxcUri and contentType, two of the four columns, are expected nullable; size is
                // an INTEGER with notNull true.
                val _columnsMediaCacheMapping: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsMediaCacheMapping.put("cacheUri", TableInfo.Column("cacheUri", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMediaCacheMapping.put("mxcUri", TableInfo.Column("mxcUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMediaCacheMapping.put("size", TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMediaCacheMapping.put("contentType", TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysMediaCacheMapping: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesMediaCacheMapping: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoMediaCacheMapping: TableInfo = TableInfo("MediaCacheMapping", _columnsMediaCacheMapping, _foreignKeysMediaCacheMapping, _indicesMediaCacheMapping)
                val _existingMediaCacheMapping: TableInfo = read(connection, "MediaCacheMapping")
                if (!_infoMediaCacheMapping.equals(_existingMediaCacheMapping)) {
                    return RoomOpenDelegate.ValidationResult(false, ("MediaCacheMapping(de.taldevel.trixnity.client.store.repository.room.RoomMediaCacheMapping).\n"
                            + " Expected:\n" + _infoMediaCacheMapping + "\n" + " Found:\n" + _existingMediaCacheMapping))
                }
                // An integer id at position 1 with a required pickled column.
                val _columnsOlmAccount: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsOlmAccount.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOlmAccount.put("pickled", TableInfo.Column("pickled", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysOlmAccount: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesOlmAccount: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoOlmAccount: TableInfo = TableInfo("OlmAccount", _columnsOlmAccount, _foreignKeysOlmAccount, _indicesOlmAccount)
                val _existingOlmAccount: TableInfo = read(connection, "OlmAccount")
                if (!_infoOlmAccount.equals(_existingOlmAccount)) {
                    return RoomOpenDelegate.ValidationResult(false, ("OlmAccount(de.taldevel.trixnity.client.store.repository.room.RoomOlmAccount).\n"
                            + " Expected:\n" + _infoOlmAccount + "\n" + " Found:\n" + _existingOlmAccount))
                }
                // instant is expected as an INTEGER with notNull true; a TEXT column on disk would
                // fail the type check.
                val _columnsOlmForgetFallbackKeyAfter: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsOlmForgetFallbackKeyAfter.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOlmForgetFallbackKeyAfter.put("instant", TableInfo.Column("instant", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysOlmForgetFallbackKeyAfter: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesOlmForgetFallbackKeyAfter: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoOlmForgetFallbackKeyAfter: TableInfo = TableInfo("OlmForgetFallbackKeyAfter", _columnsOlmForgetFallbackKeyAfter, _foreignKeysOlmForgetFallbackKeyAfter, _indicesOlmForgetFallbackKeyAfter)
                val _existingOlmForgetFallbackKeyAfter: TableInfo = read(connection, "OlmForgetFallbackKeyAfter")
                if (!_infoOlmForgetFallbackKeyAfter.equals(_existingOlmForgetFallbackKeyAfter)) {
                    return RoomOpenDelegate.ValidationResult(false, ("OlmForgetFallbackKeyAfter(de.taldevel.trixnity.client.store.repository.room.RoomOlmForgetFallbackKeyAfter).\n"
                            + " Expected:\n" + _infoOlmForgetFallbackKeyAfter + "\n" + " Found:\n" + _existingOlmForgetFallbackKeyAfter))
                }
                // senderKey is the only key column; value is required.
                val _columnsOlmSession: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsOlmSession.put("senderKey", TableInfo.Column("senderKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOlmSession.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysOlmSession: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesOlmSession: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoOlmSession: TableInfo = TableInfo("OlmSession", _columnsOlmSession, _foreignKeysOlmSession, _indicesOlmSession)
                val _existingOlmSession: TableInfo = read(connection, "OlmSession")
                if (!_infoOlmSession.equals(_existingOlmSession)) {
                    return RoomOpenDelegate.ValidationResult(false, ("OlmSession(de.taldevel.trixnity.client.store.repository.room.RoomOlmSession).\n"
                            + " Expected:\n" + _infoOlmSession + "\n" + " Found:\n" + _existingOlmSession))
                }
                // roomId is the single key column, with one required value beside it.
                val _columnsOutboundMegolmSession: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsOutboundMegolmSession.put("roomId", TableInfo.Column("roomId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOutboundMegolmSession.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysOutboundMegolmSession: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesOutboundMegolmSession: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoOutboundMegolmSession: TableInfo = TableInfo("OutboundMegolmSession", _columnsOutboundMegolmSession, _foreignKeysOutboundMegolmSession, _indicesOutboundMegolmSession)
                val _existingOutboundMegolmSession: TableInfo = read(connection, "OutboundMegolmSession")
                if (!_infoOutboundMegolmSession.equals(_existingOutboundMegolmSession)) {
                    return RoomOpenDelegate.ValidationResult(false, ("OutboundMegolmSession(de.taldevel.trixnity.client.store.repository.room.RoomOutboundMegolmSession).\n"
                            + " Expected:\n" + _infoOutboundMegolmSession + "\n" + " Found:\n" + _existingOutboundMegolmSession))
                }
                // Expects the same integer id and required value layout as ServerData.
                val _columnsOutdatedKeys: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsOutdatedKeys.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOutdatedKeys.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysOutdatedKeys: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesOutdatedKeys: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoOutdatedKeys: TableInfo = TableInfo("OutdatedKeys", _columnsOutdatedKeys, _foreignKeysOutdatedKeys, _indicesOutdatedKeys)
                val _existingOutdatedKeys: TableInfo = read(connection, "OutdatedKeys")
                if (!_infoOutdatedKeys.equals(_existingOutdatedKeys)) {
                    return RoomOpenDelegate.ValidationResult(false, ("OutdatedKeys(de.taldevel.trixnity.client.store.repository.room.RoomOutdatedKeys).\n"
                            + " Expected:\n" + _infoOutdatedKeys + "\n" + " Found:\n" + _existingOutdatedKeys))
                }
                // roomId, type and key hold positions 1 to 3, and event is required payload.
                val _columnsRoomAccountData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsRoomAccountData.put("roomId", TableInfo.Column("roomId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRoomAccountData.put("type", TableInfo.Column("type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRoomAccountData.put("key", TableInfo.Column("key", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRoomAccountData.put("event", TableInfo.Column("event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysRoomAccountData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesRoomAccountData: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoRoomAccountData: TableInfo = TableInfo("RoomAccountData", _columnsRoomAccountData, _foreignKeysRoomAccountData, _indicesRoomAccountData)
                val _existingRoomAccountData: TableInfo = read(connection, "RoomAccountData")
                if (!_infoRoomAccountData.equals(_existingRoomAccountData)) {
                    return RoomOpenDelegate.ValidationResult(false, ("RoomAccountData(de.taldevel.trixnity.client.store.repository.room.RoomRoomAccountData).\n"
                            + " Expected:\n" + _infoRoomAccountData + "\n" + " Found:\n" + _existingRoomAccountData))
                }
                // id is expected as TEXT here, while Secrets and OlmAccount expect INTEGER ids.
                val _columnsRoomKeyRequest: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsRoomKeyRequest.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRoomKeyRequest.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysRoomKeyRequest: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesRoomKeyRequest: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoRoomKeyRequest: TableInfo = TableInfo("RoomKeyRequest", _columnsRoomKeyRequest, _foreignKeysRoomKeyRequest, _indicesRoomKeyRequest)
                val _existingRoomKeyRequest: TableInfo = read(connection, "RoomKeyRequest")
                if (!_infoRoomKeyRequest.equals(_existingRoomKeyRequest)) {
                    return RoomOpenDelegate.ValidationResult(false, ("RoomKeyRequest(de.taldevel.trixnity.client.store.repository.room.RoomRoomKeyRequest).\n"
                            + " Expected:\n" + _infoRoomKeyRequest + "\n" + " Found:\n" + _existingRoomKeyRequest))
                }
                // The failure message names the entity RoomRoomOutboxMessage for the table
                // RoomOutboxMessage2, so search for either name when tracing a mismatch.
                val _columnsRoomOutboxMessage2: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsRoomOutboxMessage2.put("roomId", TableInfo.Column("roomId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRoomOutboxMessage2.put("transactionId", TableInfo.Column("transactionId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRoomOutboxMessage2.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRoomOutboxMessage2.put("contentType", TableInfo.Column("contentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysRoomOutboxMessage2: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesRoomOutboxMessage2: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoRoomOutboxMessage2: TableInfo = TableInfo("RoomOutboxMessage2", _columnsRoomOutboxMessage2, _foreignKeysRoomOutboxMessage2, _indicesRoomOutboxMessage2)
                val _existingRoomOutboxMessage2: TableInfo = read(connection, "RoomOutboxMessage2")
                if (!_infoRoomOutboxMessage2.equals(_existingRoomOutboxMessage2)) {
                    return RoomOpenDelegate.ValidationResult(false, ("RoomOutboxMessage2(de.taldevel.trixnity.client.store.repository.room.RoomRoomOutboxMessage).\n"
                            + " Expected:\n" + _infoRoomOutboxMessage2 + "\n" + " Found:\n" + _existingRoomOutboxMessage2))
                }
                // In the failure message, the table Room maps to the entity RoomRoom.
                val _columnsRoom: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsRoom.put("roomId", TableInfo.Column("roomId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRoom.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysRoom: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesRoom: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoRoom: TableInfo = TableInfo("Room", _columnsRoom, _foreignKeysRoom, _indicesRoom)
                val _existingRoom: TableInfo = read(connection, "Room")
                if (!_infoRoom.equals(_existingRoom)) {
                    return RoomOpenDelegate.ValidationResult(false, ("Room(de.taldevel.trixnity.client.store.repository.room.RoomRoom).\n"
                            + " Expected:\n" + _infoRoom + "\n" + " Found:\n" + _existingRoom))
                }
                // stateKey takes position 3, after roomId and type.
                val _columnsRoomState: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsRoomState.put("roomId", TableInfo.Column("roomId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRoomState.put("type", TableInfo.Column("type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRoomState.put("stateKey", TableInfo.Column("stateKey", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRoomState.put("event", TableInfo.Column("event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysRoomState: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesRoomState: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoRoomState: TableInfo = TableInfo("RoomState", _columnsRoomState, _foreignKeysRoomState, _indicesRoomState)
                val _existingRoomState: TableInfo = read(connection, "RoomState")
                if (!_infoRoomState.equals(_existingRoomState)) {
                    return RoomOpenDelegate.ValidationResult(false, ("RoomState(de.taldevel.trixnity.client.store.repository.room.RoomRoomState).\n"
                            + " Expected:\n" + _infoRoomState + "\n" + " Found:\n" + _existingRoomState))
                }
                // userId is position 1 and roomId position 2; reversing the PRIMARY KEY order in
                // createAllTables would break this check.
                val _columnsRoomUser: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsRoomUser.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRoomUser.put("roomId", TableInfo.Column("roomId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRoomUser.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysRoomUser: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesRoomUser: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoRoomUser: TableInfo = TableInfo("RoomUser", _columnsRoomUser, _foreignKeysRoomUser, _indicesRoomUser)
                val _existingRoomUser: TableInfo = read(connection, "RoomUser")
                if (!_infoRoomUser.equals(_existingRoomUser)) {
                    return RoomOpenDelegate.ValidationResult(false, ("RoomUser(de.taldevel.trixnity.client.store.repository.room.RoomRoomUser).\n"
                            + " Expected:\n" + _infoRoomUser + "\n" + " Found:\n" + _existingRoomUser))
                }
                // userId is the single key, with a required value.
                val _columnsUserPresence: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsUserPresence.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUserPresence.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysUserPresence: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesUserPresence: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoUserPresence: TableInfo = TableInfo("UserPresence", _columnsUserPresence, _foreignKeysUserPresence, _indicesUserPresence)
                val _existingUserPresence: TableInfo = read(connection, "UserPresence")
                if (!_infoUserPresence.equals(_existingUserPresence)) {
                    return RoomOpenDelegate.ValidationResult(false, ("UserPresence(de.taldevel.trixnity.client.store.repository.room.RoomUserPresence).\n"
                            + " Expected:\n" + _infoUserPresence + "\n" + " Found:\n" + _existingUserPresence))
                }
                // Same expectation as RoomUser: userId and roomId at positions 1 and 2.
                val _columnsRoomUserReceipts: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsRoomUserReceipts.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRoomUserReceipts.put("roomId", TableInfo.Column("roomId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRoomUserReceipts.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysRoomUserReceipts: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesRoomUserReceipts: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoRoomUserReceipts: TableInfo = TableInfo("RoomUserReceipts", _columnsRoomUserReceipts, _foreignKeysRoomUserReceipts, _indicesRoomUserReceipts)
                val _existingRoomUserReceipts: TableInfo = read(connection, "RoomUserReceipts")
                if (!_infoRoomUserReceipts.equals(_existingRoomUserReceipts)) {
                    return RoomOpenDelegate.ValidationResult(false, ("RoomUserReceipts(de.taldevel.trixnity.client.store.repository.room.RoomRoomUserReceipts).\n"
                            + " Expected:\n" + _infoRoomUserReceipts + "\n" + " Found:\n" + _existingRoomUserReceipts))
                }
                // id is a TEXT key, with a required value.
                val _columnsSecretKeyRequest: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsSecretKeyRequest.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSecretKeyRequest.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSecretKeyRequest: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesSecretKeyRequest: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoSecretKeyRequest: TableInfo = TableInfo("SecretKeyRequest", _columnsSecretKeyRequest, _foreignKeysSecretKeyRequest, _indicesSecretKeyRequest)
                val _existingSecretKeyRequest: TableInfo = read(connection, "SecretKeyRequest")
                if (!_infoSecretKeyRequest.equals(_existingSecretKeyRequest)) {
                    return RoomOpenDelegate.ValidationResult(false, ("SecretKeyRequest(de.taldevel.trixnity.client.store.repository.room.RoomSecretKeyRequest).\n"
                            + " Expected:\n" + _infoSecretKeyRequest + "\n" + " Found:\n" + _existingSecretKeyRequest))
                }
                // id is an INTEGER key, with a required value.
                val _columnsSecrets: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsSecrets.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSecrets.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSecrets: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesSecrets: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoSecrets: TableInfo = TableInfo("Secrets", _columnsSecrets, _foreignKeysSecrets, _indicesSecrets)
                val _existingSecrets: TableInfo = read(connection, "Secrets")
                if (!_infoSecrets.equals(_existingSecrets)) {
                    return RoomOpenDelegate.ValidationResult(false, ("Secrets(de.taldevel.trixnity.client.store.repository.room.RoomSecrets).\n"
                            + " Expected:\n" + _infoSecrets + "\n" + " Found:\n" + _existingSecrets))
                }
                // All four columns carry positions 1 to 4; none is payload.
                val _columnsTimelineEventRelation: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsTimelineEventRelation.put("roomId", TableInfo.Column("roomId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimelineEventRelation.put("eventId", TableInfo.Column("eventId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimelineEventRelation.put("relationType", TableInfo.Column("relationType", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimelineEventRelation.put("relatedEventId", TableInfo.Column("relatedEventId", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysTimelineEventRelation: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesTimelineEventRelation: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoTimelineEventRelation: TableInfo = TableInfo("TimelineEventRelation", _columnsTimelineEventRelation, _foreignKeysTimelineEventRelation, _indicesTimelineEventRelation)
                val _existingTimelineEventRelation: TableInfo = read(connection, "TimelineEventRelation")
                if (!_infoTimelineEventRelation.equals(_existingTimelineEventRelation)) {
                    return RoomOpenDelegate.ValidationResult(false, ("TimelineEventRelation(de.taldevel.trixnity.client.store.repository.room.RoomTimelineEventRelation).\n"
                            + " Expected:\n" + _infoTimelineEventRelation + "\n" + " Found:\n" + _existingTimelineEventRelation))
                }
                // roomId and eventId form the key at positions 1 and 2.
                val _columnsTimelineEvent: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsTimelineEvent.put("roomId", TableInfo.Column("roomId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimelineEvent.put("eventId", TableInfo.Column("eventId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimelineEvent.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysTimelineEvent: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesTimelineEvent: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoTimelineEvent: TableInfo = TableInfo("TimelineEvent", _columnsTimelineEvent, _foreignKeysTimelineEvent, _indicesTimelineEvent)
                val _existingTimelineEvent: TableInfo = read(connection, "TimelineEvent")
                if (!_infoTimelineEvent.equals(_existingTimelineEvent)) {
                    return RoomOpenDelegate.ValidationResult(false, ("TimelineEvent(de.taldevel.trixnity.client.store.repository.room.RoomTimelineEvent).\n"
                            + " Expected:\n" + _infoTimelineEvent + "\n" + " Found:\n" + _existingTimelineEvent))
                }
                // roomId is notNull true yet has position 0, which records that it sits outside
                // the key.
                val _columnsNotification: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsNotification.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotification.put("roomId", TableInfo.Column("roomId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotification.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysNotification: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesNotification: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoNotification: TableInfo = TableInfo("Notification", _columnsNotification, _foreignKeysNotification, _indicesNotification)
                val _existingNotification: TableInfo = read(connection, "Notification")
                if (!_infoNotification.equals(_existingNotification)) {
                    return RoomOpenDelegate.ValidationResult(false, ("Notification(de.taldevel.trixnity.client.store.repository.room.RoomNotification).\n"
                            + " Expected:\n" + _infoNotification + "\n" + " Found:\n" + _existingNotification))
                }
                // roomId is the single key, with a required value.
                val _columnsNotificationState: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsNotificationState.put("roomId", TableInfo.Column("roomId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationState.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysNotificationState: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesNotificationState: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoNotificationState: TableInfo = TableInfo("NotificationState", _columnsNotificationState, _foreignKeysNotificationState, _indicesNotificationState)
                val _existingNotificationState: TableInfo = read(connection, "NotificationState")
                if (!_infoNotificationState.equals(_existingNotificationState)) {
                    return RoomOpenDelegate.ValidationResult(false, ("NotificationState(de.taldevel.trixnity.client.store.repository.room.RoomNotificationState).\n"
                            + " Expected:\n" + _infoNotificationState + "\n" + " Found:\n" + _existingNotificationState))
                }
                // Same layout as Notification: the id key, and roomId required but at position 0.
                val _columnsNotificationUpdate: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsNotificationUpdate.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationUpdate.put("roomId", TableInfo.Column("roomId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotificationUpdate.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysNotificationUpdate: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesNotificationUpdate: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoNotificationUpdate: TableInfo = TableInfo("NotificationUpdate", _columnsNotificationUpdate, _foreignKeysNotificationUpdate, _indicesNotificationUpdate)
                val _existingNotificationUpdate: TableInfo = read(connection, "NotificationUpdate")
                if (!_infoNotificationUpdate.equals(_existingNotificationUpdate)) {
                    return RoomOpenDelegate.ValidationResult(false, ("NotificationUpdate(de.taldevel.trixnity.client.store.repository.room.RoomNotificationUpdate).\n"
                            + " Expected:\n" + _infoNotificationUpdate + "\n" + " Found:\n" + _existingNotificationUpdate))
                }
                // metadata is expected nullable, and name is the key.
                val _columnsMigration: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsMigration.put("name", TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMigration.put("metadata", TableInfo.Column("metadata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysMigration: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesMigration: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoMigration: TableInfo = TableInfo("Migration", _columnsMigration, _foreignKeysMigration, _indicesMigration)
                val _existingMigration: TableInfo = read(connection, "Migration")
                if (!_infoMigration.equals(_existingMigration)) {
                    return RoomOpenDelegate.ValidationResult(false, ("Migration(de.taldevel.trixnity.client.store.repository.room.RoomMigration).\n"
                            + " Expected:\n" + _infoMigration + "\n" + " Found:\n" + _existingMigration))
                }
                // Positions 1 to 4 go to roomId, type, sender and stickyKey; endTimeMs is the only
                // INTEGER column.
                val _columnsStickyEvent: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsStickyEvent.put("roomId", TableInfo.Column("roomId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStickyEvent.put("type", TableInfo.Column("type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStickyEvent.put("sender", TableInfo.Column("sender", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStickyEvent.put("stickyKey", TableInfo.Column("stickyKey", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStickyEvent.put("eventId", TableInfo.Column("eventId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStickyEvent.put("endTimeMs", TableInfo.Column("endTimeMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStickyEvent.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysStickyEvent: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
                val _indicesStickyEvent: MutableSet<TableInfo.Index> = LinkedHashSet()
                val _infoStickyEvent: TableInfo = TableInfo("StickyEvent", _columnsStickyEvent, _foreignKeysStickyEvent, _indicesStickyEvent)
                val _existingStickyEvent: TableInfo = read(connection, "StickyEvent")
                if (!_infoStickyEvent.equals(_existingStickyEvent)) {
                    return RoomOpenDelegate.ValidationResult(false, ("StickyEvent(de.taldevel.trixnity.client.store.repository.room.RoomStickyEvent).\n"
                            + " Expected:\n" + _infoStickyEvent + "\n" + " Found:\n" + _existingStickyEvent))
                }
                // Reached only when all 33 tables matched, so the result carries no message.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    /**
     * Builds the tracker that turns writes on these tables into observer notifications. The
     * shadow-table map is empty because no FTS tables are created, and the view map is empty
     * because no views are. The 33 names must match createAllTables exactly, including
     * RoomOutboxMessage2.
     */
    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = LinkedHashMap()
        val _viewTables: MutableMap<String, Set<String>> = LinkedHashMap()
        return InvalidationTracker(this@TrixnityRoomDatabase_Impl, _shadowTablesMap, _viewTables, "Account", "Authentication", "ServerData", "CrossSigningKeys", "DeviceKeys", "GlobalAccountData", "InboundMegolmMessageIndex", "InboundMegolmSession", "KeyChainLink", "KeyVerificationState", "MediaCacheMapping", "OlmAccount", "OlmForgetFallbackKeyAfter", "OlmSession", "OutboundMegolmSession", "OutdatedKeys", "RoomAccountData", "RoomKeyRequest", "RoomOutboxMessage2", "Room", "RoomState", "RoomUser", "UserPresence", "RoomUserReceipts", "SecretKeyRequest", "Secrets", "TimelineEventRelation", "TimelineEvent", "Notification", "NotificationState", "NotificationUpdate", "Migration", "StickyEvent")
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports through
     * getRequiredConverters. Room uses this map to check that the converter instances supplied
     * when the database is built cover what the DAOs need. There is one entry per DAO field, in
     * the same order as the fields.
     */
    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = LinkedHashMap()
        _typeConvertersMap.put(AccountDao::class, AccountDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(AuthenticationDao::class, AuthenticationDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(ServerDataDao::class, ServerDataDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(CrossSigningKeysDao::class, CrossSigningKeysDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(DeviceKeysDao::class, DeviceKeysDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(GlobalAccountDataDao::class, GlobalAccountDataDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(InboundMegolmMessageIndexDao::class, InboundMegolmMessageIndexDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(InboundMegolmSessionDao::class, InboundMegolmSessionDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(KeyChainLinkDao::class, KeyChainLinkDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(KeyVerificationStateDao::class, KeyVerificationStateDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(MediaCacheMappingDao::class, MediaCacheMappingDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(OlmAccountDao::class, OlmAccountDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(OlmForgetFallbackKeyAfterDao::class, OlmForgetFallbackKeyAfterDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(OlmSessionDao::class, OlmSessionDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(OutboundMegolmSessionDao::class, OutboundMegolmSessionDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(OutdatedKeysDao::class, OutdatedKeysDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(RoomAccountDataDao::class, RoomAccountDataDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(RoomKeyRequestDao::class, RoomKeyRequestDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(RoomOutboxMessageDao::class, RoomOutboxMessageDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(RoomRoomDao::class, RoomRoomDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(RoomStateDao::class, RoomStateDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(RoomUserDao::class, RoomUserDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(RoomUserReceiptsDao::class, RoomUserReceiptsDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(SecretKeyRequestDao::class, SecretKeyRequestDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(SecretsDao::class, SecretsDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(TimelineEventRelationDao::class, TimelineEventRelationDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(TimelineEventDao::class, TimelineEventDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(UserPresenceDao::class, UserPresenceDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(NotificationDao::class, NotificationDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(NotificationStateDao::class, NotificationStateDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(NotificationUpdateDao::class, NotificationUpdateDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(MigrationDao::class, MigrationDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(StickyEventDao::class, StickyEventDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * An empty set: none of the automatic migrations listed below needs an AutoMigrationSpec, so
     * Room has nothing to create or require for them.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = LinkedHashSet()
        return _autoMigrationSpecsSet
    }

    /**
     * Lists the automatic steps from version 3 up to 9, each moving one version. With only these
     * steps available, a version-5 file goes through 5 to 6, 6 to 7, 7 to 8 and then 8 to 9, and a
     * file below version 3 has no automatic path here. The spec map is not read, because the step
     * constructors take no arguments.
     */
    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = ArrayList()
        _autoMigrations.add(TrixnityRoomDatabase_AutoMigration_3_4_Impl())
        _autoMigrations.add(TrixnityRoomDatabase_AutoMigration_4_5_Impl())
        _autoMigrations.add(TrixnityRoomDatabase_AutoMigration_5_6_Impl())
        _autoMigrations.add(TrixnityRoomDatabase_AutoMigration_6_7_Impl())
        _autoMigrations.add(TrixnityRoomDatabase_AutoMigration_7_8_Impl())
        // The chain must end at 9, the version passed to RoomOpenDelegate; a higher version needs
        // a matching step from 9.
        _autoMigrations.add(TrixnityRoomDatabase_AutoMigration_8_9_Impl())
        return _autoMigrations
    }

    /**
     * Each accessor reads its lazy field's value, so the first call constructs the DAO and later
     * calls return that same object.
     */
    public override fun account(): AccountDao = _accountDao.value

    public override fun authentication(): AuthenticationDao = _authenticationDao.value

    public override fun serverData(): ServerDataDao = _serverDataDao.value

    public override fun crossSigningKeys(): CrossSigningKeysDao = _crossSigningKeysDao.value

    public override fun deviceKeys(): DeviceKeysDao = _deviceKeysDao.value

    public override fun globalAccountData(): GlobalAccountDataDao = _globalAccountDataDao.value

    public override fun inboundMegolmMessageIndex(): InboundMegolmMessageIndexDao = _inboundMegolmMessageIndexDao.value

    public override fun inboundMegolmSession(): InboundMegolmSessionDao = _inboundMegolmSessionDao.value

    public override fun keyChainLink(): KeyChainLinkDao = _keyChainLinkDao.value

    public override fun keyVerificationState(): KeyVerificationStateDao = _keyVerificationStateDao.value

    public override fun mediaCacheMapping(): MediaCacheMappingDao = _mediaCacheMappingDao.value

    public override fun olmAccount(): OlmAccountDao = _olmAccountDao.value

    public override fun olmForgetFallbackKeyAfter(): OlmForgetFallbackKeyAfterDao = _olmForgetFallbackKeyAfterDao.value

    public override fun olmSession(): OlmSessionDao = _olmSessionDao.value

    public override fun outboundMegolmSession(): OutboundMegolmSessionDao = _outboundMegolmSessionDao.value

    public override fun outdatedKeys(): OutdatedKeysDao = _outdatedKeysDao.value

    public override fun roomAccountData(): RoomAccountDataDao = _roomAccountDataDao.value

    public override fun roomKeyRequest(): RoomKeyRequestDao = _roomKeyRequestDao.value

    public override fun roomOutboxMessage(): RoomOutboxMessageDao = _roomOutboxMessageDao.value

    /**
     * Returns RoomRoomDao; the short name room() does not match its type name.
     */
    public override fun room(): RoomRoomDao = _roomRoomDao.value

    public override fun roomState(): RoomStateDao = _roomStateDao.value

    public override fun roomUser(): RoomUserDao = _roomUserDao.value

    public override fun roomUserReceipts(): RoomUserReceiptsDao = _roomUserReceiptsDao.value

    public override fun secretKeyRequest(): SecretKeyRequestDao = _secretKeyRequestDao.value

    public override fun secrets(): SecretsDao = _secretsDao.value

    public override fun timelineEventRelation(): TimelineEventRelationDao = _timelineEventRelationDao.value

    public override fun timelineEvent(): TimelineEventDao = _timelineEventDao.value

    public override fun userPresence(): UserPresenceDao = _userPresenceDao.value

    public override fun notification(): NotificationDao = _notificationDao.value

    public override fun notificationState(): NotificationStateDao = _notificationStateDao.value

    public override fun notificationUpdate(): NotificationUpdateDao = _notificationUpdateDao.value

    public override fun migration(): MigrationDao = _migrationDao.value

    public override fun stickyRoomEvent(): StickyEventDao = _stickyEventDao.value
}
