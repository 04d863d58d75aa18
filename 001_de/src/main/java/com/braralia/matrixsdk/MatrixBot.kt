/*
 * Runs a Matrix bot bound to one configured room. start logs in under a ten-second limit and turns
 * each startup failure into a log message. Only when the login step sets the running flag does it
 * launch sync and the post-sync tasks on a shared IO scope. The client lives in the companion
 * object, so it is shared by every instance and must be assigned during login before most members
 * are used. Send, display-name and leave calls launch fire-and-forget coroutines on that scope,
 * and stop cancels them before closing the client.
 */
package com.braralia.matrixsdk

import com.braralia.matrixsdk.exceptions.ClientInitAuthException
import com.braralia.matrixsdk.exceptions.ClientInitException
import com.braralia.matrixsdk.exceptions.ClientInitServerDiscoveryException
import com.braralia.matrixsdk.exceptions.InvalidDatabaseException
import com.braralia.matrixsdk.exceptions.InvalidDatabaseHostException
import com.braralia.matrixsdk.exceptions.InvalidDatabaseNameException
import com.braralia.matrixsdk.exceptions.InvalidDatabaseUserException
import com.braralia.matrixsdk.handlers.InviteHandler
import com.braralia.matrixsdk.handlers.MessageHandler
import com.braralia.matrixsdk.wrappers.MatrixUser
import com.braralia.matrixsdk.wrappers.MessageReceiverResponse

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.client.room.message.text
import de.taldevel.trixnity.clientserverapi.model.room.GetJoinedMembers
import de.taldevel.trixnity.clientserverapi.model.user.ProfileField
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

import org.apache.logging.log4j.LogManager

/**
 * loggerName and room arrive as plain parameters and are turned into properties below, room as a
 * RoomId.
 */
class MatrixBot(
    loggerName: String, var homeserver: String, var username: String, var password: String, var deviceName: String,
    var verifyType: VerifyType, var verifyToken: String, room: String, var verbose: Boolean, var configDir: String,
    var databaseType: DatabaseType, var databaseName: String, var databaseHostname: String, var databaseUsername: String,
    var databasePassword: String) {
    companion object Global {
        /**
         * Accessing client before login has assigned it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var client: MatrixClient

        /**
         * Returns "Undefined" when the profile request fails, because getOrNull turns a failed
         * Result into null, and also when no display name is returned.
         */
        suspend fun getUserDisplayName(user: UserId): String {
            val displayName = client.api.user.getProfileField(user, ProfileField.DisplayName.Key).getOrNull()
            return if (displayName == null) "Undefined" else displayName.value
        }
    }

    var loggerName = loggerName
    internal var room = RoomId(room)
    /**
     * All background work is launched here; stop cancels only the children, so the same scope
     * serves the next start after reload.
     */
    private val messageScope = CoroutineScope(Dispatchers.IO)
    var active = false
        private set
    /**
     * Decides whether stop merely closes the client or also clears caches and logs out first.
     */
    private var dirtyLogin = false
    internal var logger = LogManager.getLogger(loggerName)

    fun updateSettings(
        loggerName: String, homeserver: String, username: String, password: String, deviceName: String,
        verifyType: VerifyType, verifyToken: String, room: String, verbose: Boolean, configDir: String,
        databaseType: DatabaseType, databaseName: String, databaseHostname: String, databaseUsername: String,
        databasePassword: String
    ) {
        logger = LogManager.getLogger(loggerName)
        // Only these four login fields mark the session dirty; changing room, verification or
        // database settings alone leaves stop to just close the client.
        if (this.homeserver != homeserver || this.username != username || this.password != password ||
            this.deviceName != deviceName) dirtyLogin = true
        this.homeserver = homeserver
        this.username = username
        this.password = password
        this.deviceName = deviceName
        this.verifyType = verifyType
        this.verifyToken = verifyToken
        // The new room applies to sends at once, even before reload.
        this.room = RoomId(room)
        this.verbose = verbose
        this.configDir = configDir
        this.databaseType = databaseType
        this.databaseName = databaseName
        this.databaseHostname = databaseHostname
        this.databaseUsername = databaseUsername
        this.databasePassword = databasePassword
    }

    fun start() {
        // Stays false unless the login step sets it, so any caught failure leads to the early
        // return after the blocking block.
        val running = Ref.BooleanRef()

        Logging.enable(verbose)

        // Blocks the calling thread until login finishes, fails or times out.
        runBlocking(Dispatchers.IO) {
            try {
                // The 10000 ms limit covers the whole login step; exceeding it raises
                // TimeoutCancellationException.
                withTimeout(10000L) {
                    loginTask(running)
                }
            } catch (e: ClientInitServerDiscoveryException) {
                logger.error("Unable to resolve homeserver URL. Please check config")
            } catch (e: ClientInitAuthException) {
                logger.error("Incorrect username or password. Please check config")
            } catch (e: ClientInitException) {
                logger.error("Unable to log into Matrix. Please check config", e)
            } catch (e: InvalidDatabaseHostException) {
                logger.error("Unable to resolve database hostname. Please check config", e)
            } catch (e: InvalidDatabaseNameException) {
                logger.error("Unable to connect to database ${e.message}. Please check config", e)
            } catch (e: InvalidDatabaseUserException) {
                logger.error("Incorrect database username or password. Please check config", e)
            } catch (e: InvalidDatabaseException) {
                logger.error("Unable to connect to database. Please check config", e)
            } catch (e: TimeoutCancellationException) {
                // TimeoutCancellationException is a CancellationException, so this clause must
                // stay ahead of the CancellationException one or timeouts would be swallowed
                // silently.
                logger.error("Timeout attempting to resolve homeserver URL. Please check config and network " +
                        "connection")
            } catch (e: InvalidRoomException) {
                logger.error("Unable to discover room. Please check config")
            } catch (e: UnjoinedRoomException) {
                logger.error("Bridge has not been invited to the room. Please invite the bot and restart bridge")
            } catch (e: CancellationException) {
                // Startup was cancelled; nothing to report
            } catch (e: Throwable) {
                logger.error("Unable to log into Matrix. Please check config: ", e)
            }
        }

        // Returning here leaves active false, so sends and stop stay no-ops.
        if (!running.element) return

        // Starts sync, then watches the sync state for the life of the scope, giving the collector
        // this bot and an errored flag.
        messageScope.launch {
            client.startSync()

            val errored = Ref.BooleanRef()
            client.syncState.collect(SyncStateCollector(errored, this@MatrixBot))
        }

        messageScope.launch {
            try {
                client.syncState.collect(InitialSyncStateCollector())
            } catch (e: InitialSyncCompletedException) {
                // The collector throws this to stop collecting once the initial sync is done
            }
            // These four tasks are children of this coroutine, so they begin only after the
            // initial sync and are cancelled along with messageScope's children in stop.
            launch { joinRooms() }
            launch { startReceiveLoop() }
            launch { startVerification() }
            launch { startPermissions() }
        }

        // Set before the initial sync completes, so sends may be launched while syncing is still
        // in progress.
        active = true
    }

    private suspend fun loginTask(running: Ref.BooleanRef) = startClient(running)

    /**
     * Fetches the member list once, throws InvalidRoomException when it is null and
     * UnjoinedRoomException when the bot's own user is not among the joined members; the !! relies
     * on the null check having thrown first.
     */
    internal fun ensureRoomValidity(room: RoomId) {
        val members = getRoomMembers(room)
        checkRoomExists(members)
        if (!(members!!.joined).containsKey(client.userId)) {
            throw UnjoinedRoomException()
        }
    }

    private fun getRoomMembers(roomId: RoomId): GetJoinedMembers.Response? {
        // runBlocking blocks the caller's thread even when invoked from inside a coroutine.
        return runBlocking { fetchRoomMembers(roomId.full) }
    }

    /**
     * Does its own member fetch, unlike the overload below, which checks an existing result.
     */
    private fun checkRoomExists(roomId: RoomId) {
        if (getRoomMembers(roomId) == null) {
            throw InvalidRoomException()
        }
    }

    private fun checkRoomExists(members: GetJoinedMembers.Response?) {
        if (members == null) {
            throw InvalidRoomException()
        }
    }

    fun stop() {
        // Does nothing if start never succeeded.
        if (!active) return

        runBlocking {
            // Short grace period before shutting down
            delay(1000L)

            // active is cleared only after the grace delay, so sends made during that second still
            // launch.
            active = false
            logger.info("Stopping bridge")
            messageScope.coroutineContext.cancelChildren()
            // With unchanged credentials the client is only closed, without logging out.
            if (!dirtyLogin) {
                client.close()
                return@runBlocking
            }

            // With changed credentials both caches are cleared and the old session logged out, and
            // the flag is reset before closing.
            client.clearCache()
            client.clearMediaCache()
            client.logout()
            dirtyLogin = false
            client.close()
        }
    }

    /**
     * start runs even when stop returned early because the bot was inactive, and it uses whatever
     * updateSettings last stored.
     */
    fun reload() {
        stop()
        start()
    }

    internal suspend fun joinRooms() {
        InviteHandler.handleInvite(client)
    }

    internal suspend fun receiveMessages() {
        MessageHandler.handleMessage(client, room, logger)
    }

    /**
     * Receivers are kept by MessageHandler, not by this instance.
     */
    fun registerMessageReceiverMethod(receiver: (MatrixUser, String) -> MessageReceiverResponse) {
        MessageHandler.registerMessageReceiver(receiver)
    }

    fun deregisterMessageReceiverMethod(receiver: (MatrixUser, String) -> MessageReceiverResponse) {
        MessageHandler.deregisterMessageReceiver(receiver)
    }

    /**
     * Returns before the message is sent; a send failure stays inside the launched coroutine and
     * never reaches the caller.
     */
    fun sendMessage(message: String) {
        if (!active) return

        messageScope.launch {
            client.room.sendMessage(room) {
                text(message)
            }
        }
    }

    fun sendMessageHTML(message: String) {
        if (!active) return

        messageScope.launch {
            client.room.sendMessage(room) {
                html(message)
            }
        }
    }

    fun setDisplayName(name: String) {
        if (!active) return

        messageScope.launch {
            displayNameTask(name)
        }
    }

    /**
     * Reads the client's cached profile without checking active, and returns null when no display
     * name is cached.
     */
    fun getDisplayName(): String? {
        val displayName = client.profile.value?.get(ProfileField.DisplayName.Key)

        return displayName?.value
    }

    /**
     * Not guarded by active. The outbox and a 200 ms interval feed FlattenListTransform;
     * transformLatest cancels the previous transform whenever a new value arrives, and conflate
     * drops values the collector is too slow to take.
     */
    fun clearOutbox() {
        messageScope.launch {
            flow { FlattenListTransform(client.room.outbox, 200.milliseconds.inWholeMilliseconds)(this) }
                .transformLatest {
                    LatestFlattenTransform()(this, it)
                }
                .conflate()
                .collect(ClearOutboxCollector(this, this@MatrixBot))
        }
    }

    fun joinRoom(roomId: String): Boolean {
        return joinRoom(RoomId(roomId))
    }

    /**
     * Blocks until the join finishes; returns false only when the room's members cannot be
     * fetched, and other failures from getOrThrow propagate to the caller.
     */
    fun joinRoom(roomId: RoomId): Boolean {
        var result = false
        runBlocking {
            try {
                checkRoomExists(roomId)
                client.api.room.joinRoom(roomId).getOrThrow()
                logger.info("Successfully joined room $roomId")
                result = true
            } catch (e: InvalidRoomException) {
                logger.error("Unable to discover room $roomId")
                result = false
            }
        }

        return result
    }

    fun leaveRoom(roomId: String) {
        leaveRoom(RoomId(roomId))
    }

    /**
     * Asynchronous and not guarded by active, so it needs an assigned client but not a running
     * bot.
     */
    fun leaveRoom(roomId: RoomId) {
        messageScope.launch {
            leaveRoomTask(roomId.full)
        }
    }
}
