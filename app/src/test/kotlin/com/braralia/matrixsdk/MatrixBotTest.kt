/*
 * Drives MatrixBot end to end against an in-process HomeServer whose state persists to a temp
 * file, and checks mostly the bot's log lines. The init block installs a log4j appender that
 * captures every formatted message of the LOGGER logger into logLines. waitFor polls a condition
 * every 100 ms for up to 20 seconds and puts the captured log into the failure message on timeout.
 * The bot helper builds bots with defaults for the seeded account and records each one, so stopAll
 * can stop them before the server. MatrixBot.client is read through the class, not through a bot
 * instance.
 */
package com.braralia.matrixsdk

import com.braralia.matrixsdk.wrappers.MatrixUser
import com.braralia.matrixsdk.wrappers.MessageReceiverResponse
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.core.util.log
import de.taldevel.trixnity.clientserverapi.client.SyncState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import net.braralia.homeserver.HomeServer
import net.braralia.homeserver.Session
import org.apache.logging.log4j.Level
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.core.LogEvent
import org.apache.logging.log4j.core.appender.AbstractAppender
import org.apache.logging.log4j.core.config.Configurator
import org.apache.logging.log4j.core.config.Property
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.sql.DriverManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

/** MatrixBot against the homeserver stand-in, with its store in H2 (and PostgreSQL in the last test). */
class MatrixBotTest {
    /**
     * The configured room; init joins the bot to it before any test runs.
     */
    private val room = "!minecraft:localhost"
    /**
     * The recovery key the verification tests expect to succeed; a wrong key is derived from it by
     * changing one character.
     */
    private val recoveryKey = "EsTE cRuh 66ky LZCh CV29 8ALv dSoi Ag86 hb83 M8gz thEt s9Qh"
    private val stateFile = Files.createTempDirectory("homeserver").resolve("state.json")
    /**
     * A var because the outbox test restarts the server on the same port and state file.
     */
    private var server = HomeServer.start(0, stateFile = stateFile)
    /**
     * A thread-safe list, since the appender may be called off the test thread while waitFor reads
     * it.
     */
    private val logLines = CopyOnWriteArrayList<String>()
    private val bots = mutableListOf<MatrixBot>()

    init {
        val appender = object : AbstractAppender("lines", null, null, true, Property.EMPTY_ARRAY) {
            override fun append(event: LogEvent) { logLines += event.message.formattedMessage }
        }
        appender.start()
        // INFO lets the bot's info messages through; removing the logger's existing appenders
        // leaves logLines as its only destination.
        Configurator.setLevel(LOGGER, Level.INFO)
        (LogManager.getLogger(LOGGER) as org.apache.logging.log4j.core.Logger).apply {
            appenders.values.forEach { removeAppender(it) }
            addAppender(appender)
        }
        // The configured room must be joined before the bot starts; the seed only invites the bot.
        server.state.join(session("bot", "botpass"), room)
    }

    @AfterTest
    fun stopAll() {
        bots.forEach { it.stop() }
        server.stop()
    }

    /**
     * Logs in on the server state directly with a password login and wraps the returned access
     * token in a Session, without going through any client.
     */
    private fun session(user: String, password: String): Session = server.state.session(
        server.state.login(buildJsonObject {
            put("type", "m.login.password"); put("user", user); put("password", password)
        }, server.baseUrl)["access_token"]!!.jsonPrimitive.content
    )

    /**
     * Defaults match the seeded bot account with verification off and an H2 store; each bot gets
     * its own fresh temp config directory.
     */
    private fun bot(
        homeserver: String = server.baseUrl, password: String = "botpass", verifyType: VerifyType = VerifyType.DISABLED, verifyToken: String = "",
        room: String = this.room, databaseType: DatabaseType = DatabaseType.H2, databaseName: String = "store",
        databaseHostname: String = "", databaseUsername: String = "", databasePassword: String = "",
    ) = MatrixBot(
        LOGGER, homeserver, "bot", password, "test device", verifyType, verifyToken, room, false,
        Files.createTempDirectory("sdk").toString(), databaseType, databaseName, databaseHostname, databaseUsername,
        databasePassword
    ).also { bots += it }

    /**
     * Feeds the bot's current settings back through updateSettings with only the password, token
     * or room changed, then reload applies them.
     */
    private fun MatrixBot.reloadWith(password: String = this.password, verifyToken: String = this.verifyToken,
                                     room: String = this@MatrixBotTest.room) {
        updateSettings(LOGGER, homeserver, username, password, deviceName, verifyType, verifyToken, room, verbose,
            configDir, databaseType, databaseName, databaseHostname, databaseUsername, databasePassword)
        reload()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; log: $logLines" }
            Thread.sleep(100)
        }
    }

    /**
     * Matches by prefix, so the expected text need not be the whole message, e.g. a room id may
     * follow.
     */
    private fun waitForLog(line: String) = waitFor("log line '$line'") { logLines.any { it.startsWith(line) } }

    /** Sender and body (with its HTML form, if any) of the room's latest text messages, as [viewer] reads them. */
    private fun messages(viewer: Session, roomId: String = room) =
        server.state.messages(viewer, roomId, "b", null, 50)["chunk"]!!.jsonArray.map { it.jsonObject }
            .filter { it["type"]!!.jsonPrimitive.content == "m.room.message" }
            .map { event ->
                val content = event["content"] as JsonObject
                // Direction "b" returns the newest first, so later assertions list the newer
                // message first; the body and formatted_body are joined with " | " when both
                // exist.
                event["sender"]!!.jsonPrimitive.content to listOfNotNull(content["body"], content["formatted_body"])
                    .joinToString(" | ") { it.jsonPrimitive.content }
            }

    /**
     * Reads the member ids as another user, to check the bot's membership from outside.
     */
    private fun joined(viewer: Session, roomId: String) =
        server.state.joinedMembers(viewer, roomId)["joined"]!!.jsonObject.keys

    @Test
    fun runningBotSendsReceivesJoinsInvitedRoomsAndKeepsItsProfile() {
        val alice = session("alice", "alicepass")
        val received = CopyOnWriteArrayList<Pair<String, String>>()
        val receiver = { user: MatrixUser, message: String ->
            received += "${user.userId.full} ${user.displayName}" to message
            MessageReceiverResponse.SUCCESS
        }
        val bot = bot()
        bot.registerMessageReceiverMethod(receiver)
        try {
            bot.start()
            assertTrue(bot.active)
            // The bot logs this once it knows it may post in the room, so sending starts only
            // after that.
            waitForLog("Bridge has permission to send messages")

            bot.sendMessage("Server started")
            bot.sendMessageHTML("<b>Commands</b>")
            waitFor("the bot's messages") {
                // The HTML message is expected with the same text as both body and formatted_body,
                // hence "<b>Commands</b> | <b>Commands</b>".
                messages(alice).containsAll(listOf("@bot:localhost" to "Server started", "@bot:localhost" to "<b>Commands</b> | <b>Commands</b>"))
            }
            server.state.send(alice, room, "m.room.message", "t1", buildJsonObject {
                put("msgtype", "m.text"); put("body", "hello bot")
            })
            waitFor("the receiver") { received.isNotEmpty() }
            // The pause gives a duplicate delivery time to arrive, so the exact-list check below
            // catches a message received twice.
            Thread.sleep(500)
            assertEquals(listOf("@alice:localhost Alice" to "hello bot"), received.toList())

            val invited = server.state.createRoom(alice, buildJsonObject {
                put("name", "Invited"); putJsonArray("invite") { add(JsonPrimitive("@bot:localhost")) }
            })["room_id"]!!.jsonPrimitive.content
            // Nothing in the test accepts the invite; the bot is expected to join invited rooms by
            // itself.
            waitFor("the bot to join the invited room") { "@bot:localhost" in joined(alice, invited) }

            bot.leaveRoom(invited)
            waitFor("the bot to leave") { "@bot:localhost" !in joined(alice, invited) }
            waitForLog("Successfully left room $invited")
            // joinRoom returns true for a room the server knows, and false, with a log line, for
            // an unknown id.
            assertTrue(bot.joinRoom(room))
            assertFalse(bot.joinRoom("!unknown:localhost"))
            waitForLog("Unable to discover room !unknown:localhost")

            bot.setDisplayName("Crafty Bot")
            waitFor("the new display name") { bot.getDisplayName() == "Crafty Bot" }
            // Also checked on the server, so the name must be stored remotely and not only read
            // back locally.
            assertEquals("Crafty Bot", server.state.profile("@bot:localhost", "displayname")["displayname"]!!.jsonPrimitive.content)
        } finally {
            // In finally so the receiver is removed even when an assertion fails.
            bot.deregisterMessageReceiverMethod(receiver)
        }
    }

    @Test
    fun recoveryKeyVerifiesTheSessionAndAWrongOneIsLogged() {
        // A token that differs by one character must fail verification with a log line rather than
        // stop start from returning.
        val bot = bot(verifyType = VerifyType.KEY, verifyToken = recoveryKey.replace("EsTE", "EsTF"))
        bot.start()
        waitForLog("Unable to verify session. Please check token config")
        // Reloading with the right key verifies the same bot without a new start.
        bot.reloadWith(verifyToken = recoveryKey)
        waitForLog("Session has been successfully verified")
    }

    @Test
    fun restartReusesTheSessionUntilCredentialsChangeAndMisconfigurationsAreLogged() {
        val bot = bot()
        bot.start()
        // If the id is unchanged after the reload, the stored session was reused rather than a new
        // login made.
        val device = MatrixBot.client.deviceId
        bot.reloadWith()
        assertTrue(bot.active)
        assertEquals(device, MatrixBot.client.deviceId)

        // A changed password logs out and logs in anew, which fails here.
        bot.reloadWith(password = "wrongpass")
        assertFalse(bot.active)
        waitForLog("Incorrect username or password. Please check config")

        // The right password logs in again as a new device, yet the unknown room keeps the bot
        // inactive.
        bot.reloadWith(password = "botpass", room = "!unknown:localhost")
        assertFalse(bot.active)
        assertNotEquals(device, MatrixBot.client.deviceId)
        waitForLog("Unable to discover room. Please check config")

        // An address with nothing listening, so homeserver discovery fails.
        bot(homeserver = "http://127.0.0.1:1").start()
        waitForLog("Unable to resolve homeserver URL. Please check config")
    }

    @Test
    fun everyOutageAndRestoreIsLogged() = runBlocking {
        // Feeds sync states straight to the collector; the bot is built but never started, so no
        // server traffic is involved.
        val collector = SyncStateCollector(Ref.BooleanRef(), bot())
        // Trace: the first RUNNING logs nothing, ERROR logs "interrupted", the repeated ERROR logs
        // nothing, RUNNING logs "restored", and so on, which gives exactly four lines; any line
        // without "interrupted" counts as restored.
        listOf(SyncState.RUNNING, SyncState.ERROR, SyncState.ERROR, SyncState.RUNNING, SyncState.ERROR, SyncState.RUNNING)
            .forEach { collector.emit(it) }
        assertEquals(
            listOf("interrupted", "restored", "interrupted", "restored"),
            logLines.map { if ("interrupted" in it) "interrupted" else "restored" }
        )
    }

    @Test
    fun verboseSwitchShowsAndHidesTheClientLibraryLines() {
        // System.out is swapped because the client library's log lines go to the console, not to
        // the LOGGER appender.
        val out = ByteArrayOutputStream()
        val saved = System.out
        System.setOut(PrintStream(out, true))
        try {
            // With verbose on, a debug line appears; after disabling it even a warn line is
            // hidden, so the switch silences the library rather than only raising its level.
            Logging.enable(true)
            log.debug { "verbose line" }
            Logging.enable(false)
            log.warn { "quiet line" }
        } finally {
            System.setOut(saved)
        }
        assertTrue("verbose line" in out.toString(), out.toString())
        assertFalse("quiet line" in out.toString(), out.toString())
    }

    @Test
    fun aMessageLeftInTheOutboxDuringAnOutageIsClearedAtTheNextStart() {
        val alice = session("alice", "alicepass")
        val bot = bot()
        bot.start()
        waitForLog("Bridge has permission to send messages")
        bot.sendMessage("before")
        waitFor("the message before the outage") { messages(alice).isNotEmpty() }
        val out = ByteArrayOutputStream()
        val saved = System.out
        System.setOut(PrintStream(out, true))
        // Verbose output is turned on only so the library's sync failure shows up on the captured
        // console.
        Logging.enable(true)
        try {
            server.stop()
            // Waiting for the failed sync makes sure the next send happens while the server is
            // unreachable.
            waitFor("the sync failure") { Regex("sync failed: [\\w.]*Exception").containsMatchIn(out.toString()) }
        } finally {
            Logging.enable(false)
            System.setOut(saved)
        }
        bot.sendMessage("stale")
        // With the server down, the message stays queued in the client's outbox.
        waitFor("the message in the outbox") { runBlocking { MatrixBot.client.room.outbox.first().isNotEmpty() } }
        bot.stop()
        // The homeserver restarts from its state file: the bot's stored session and the room's events are kept.
        server = HomeServer.start(server.port, stateFile = stateFile)
        // On this start the stale entry must be dropped, not delivered, as the final assertion
        // shows.
        bot.start()
        waitFor("the outbox cleared") { runBlocking { MatrixBot.client.room.outbox.first().isEmpty() } }
        bot.sendMessage("fresh")
        // A count of two proves that "stale" never reached the room.
        waitFor("the fresh message") { messages(alice).size == 2 }
        assertEquals(listOf("@bot:localhost" to "fresh", "@bot:localhost" to "before"), messages(alice))
    }

    @Test
    fun postgresqlHoldsTheStoreAndItsMisconfigurationsAreLogged() {
        // Each setting comes from a system property, then an environment variable, then a local
        // default.
        val host = setting("sdk.test.pg.host", "SDK_TEST_PG_HOST", "127.0.0.1:5432")
        val name = setting("sdk.test.pg.database", "SDK_TEST_PG_DATABASE", "matrixbridge")
        val user = setting("sdk.test.pg.user", "SDK_TEST_PG_USER", "matrixbridge")
        val password = setting("sdk.test.pg.password", "SDK_TEST_PG_PASSWORD", "matrixbridge")
        // Drops everything the test user owns, so each run starts with an empty database.
        DriverManager.getConnection("jdbc:postgresql://$host/$name", user, password).use {
            it.createStatement().execute("DROP OWNED BY CURRENT_USER")
        }
        val bot = bot(databaseType = DatabaseType.POSTGRESQL, databaseName = name, databaseHostname = host,
            databaseUsername = user, databasePassword = password)
        bot.start()
        assertTrue(bot.active)
        val device = MatrixBot.client.deviceId
        bot.reloadWith()
        assertEquals(device, MatrixBot.client.deviceId)

        // Each misconfiguration has its own log line: an unreachable host, a missing database and
        // wrong credentials.
        bot(databaseType = DatabaseType.POSTGRESQL, databaseName = name, databaseHostname = "127.0.0.1:1",
            databaseUsername = user, databasePassword = password).start()
        waitForLog("Unable to resolve database hostname. Please check config")
        bot(databaseType = DatabaseType.POSTGRESQL, databaseName = "no_such_db", databaseHostname = host,
            databaseUsername = user, databasePassword = password).start()
        waitForLog("Unable to connect to database no_such_db. Please check config")
        bot(databaseType = DatabaseType.POSTGRESQL, databaseName = name, databaseHostname = host,
            databaseUsername = user, databasePassword = "wrong").start()
        waitForLog("Incorrect database username or password. Please check config")
    }

    private fun setting(property: String, env: String, default: String) =
        System.getProperty(property) ?: System.getenv(env) ?: default

    private companion object {
        const val LOGGER = "MatrixBotTest"
    }
}
