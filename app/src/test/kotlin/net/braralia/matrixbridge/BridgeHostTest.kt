/*
 * Runs end-to-end tests of the game-to-Matrix bridge. Each test writes a YAML config into a fresh
 * temporary directory and has the bot join the bridged room on an in-process homeserver. It then
 * launches the game server with the mod as a separate JVM through the Knot launcher class. Tests
 * drive the game by writing console lines to the child's stdin and wait for text in its merged
 * output; they check the room and post as Alice by calling the homeserver's state object directly,
 * not over HTTP. configure must run before start, and start joins the bot before the process
 * exists; tearDown kills the child and stops the homeserver after every test.
 */
package net.braralia.matrixbridge

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import net.braralia.homeserver.HomeServer
import net.braralia.homeserver.Session
import net.braralia.matrixbridge.config.Config
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.io.TempDir
import org.yaml.snakeyaml.Yaml
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlin.test.fail

/**
 * The mod in the server stand-in (a child process started as the README starts it, reading its console) with the
 * homeserver stand-in in this process; Alice reads and writes the bridged room.
 */
class BridgeHostTest {
    /**
     * JUnit gives each test a fresh directory, and the child runs with it as working directory, so
     * the config path the mod uses lands inside it.
     */
    @TempDir
    lateinit var dir: Path
    /**
     * Port 0 lets the system pick a free port; JUnit makes a new instance per test, so each test
     * gets its own freshly seeded homeserver, which tearDown stops.
     */
    private val homeserver = HomeServer.start(0)
    private val room = "!minecraft:localhost"
    /**
     * Logs in through the state object and turns the returned access token into a session; being
     * lazy, the login happens only on first use.
     */
    private val alice: Session by lazy {
        val login = homeserver.state.login(buildJsonObject {
            put("type", "m.login.password"); put("user", "alice"); put("password", "alicepass")
        }, homeserver.baseUrl)
        homeserver.state.session(login["access_token"]!!.jsonPrimitive.content)
    }
    /**
     * Set by start so tearDown can kill the process and failure messages can include its output;
     * stays null when a test fails before start.
     */
    private var host: Host? = null

    @AfterEach
    fun tearDown() {
        // The forcible kill also covers tests that failed before their own stop, so no server
        // process outlives the test.
        host?.process?.destroyForcibly()
        homeserver.stop()
    }

    /** The generated default config with the bot's account on the homeserver stand-in, then [settings]. */
    private fun configure(vararg settings: Pair<String, Any>) {
        val file = dir.resolve("config/matrix-bridge/config.yaml")
        // Constructing Config on the missing file is relied on to write the default config that
        // the next lines read back; a file from an earlier configure in the same test is edited
        // instead.
        if (!Files.exists(file)) Config(file.toString())
        val yaml = Yaml()
        val map = yaml.load<MutableMap<String, Any>>(Files.readString(file))
        // The bot account, the bridged room and this homeserver's URL come first with verification
        // off; the caller's settings follow, so a pair for the same path overwrites these.
        val all = listOf("account.homeserver" to homeserver.baseUrl, "account.username" to "bot", "account.password" to "botpass",
            "account.room" to room, "verification.type" to "DISABLED") + settings
        for ((path, value) in all) {
            val keys = path.split(".")
            @Suppress("UNCHECKED_CAST")
            val section = keys.dropLast(1).fold(map) { m, k -> m[k] as MutableMap<String, Any> }
            section[keys.last()] = value
        }
        // SnakeYAML's load and dump keep the values but not the comments of the generated file.
        Files.writeString(file, yaml.dump(map))
    }

    private val bot: Session by lazy {
        val login = homeserver.state.login(buildJsonObject {
            put("type", "m.login.password"); put("user", "bot"); put("password", "botpass")
        }, homeserver.baseUrl)
        homeserver.state.session(login["access_token"]!!.jsonPrimitive.content)
    }

    /** The bot accepts the seed's invite to the bridged room first: the bridge needs its room joined. */
    private fun start(): Host {
        // The join goes into the server state before the child is launched, so the room is already
        // joined when the mod logs in.
        homeserver.state.join(bot, room)
        return Host(dir).also { host = it }
    }

    /** Bodies of the bot's messages in the room, oldest first. */
    private fun botMessages(): List<String> = homeserver.state.messages(alice, room, "b", null, 500)["chunk"]!!.jsonArray
        .map { it.jsonObject }.filter { it["type"]!!.jsonPrimitive.content == "m.room.message" && it["sender"]!!.jsonPrimitive.content == "@bot:localhost" }
        .map { it["content"]!!.jsonObject["body"]!!.jsonPrimitive.content }.reversed()

    private fun waitUntil(what: String, condition: () -> Boolean) {
        // Polls every 100 ms for up to 30 seconds; on timeout the failure shows the bot's messages
        // so far and the server output.
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("No $what; the bot sent: ${botMessages()}\nServer output:\n${host?.output()}")
            Thread.sleep(100)
        }
    }

    private fun awaitMessage(text: String): String {
        // The text matches as a substring of any bot message; the returned body is the oldest
        // match, found by a second read.
        waitUntil("bot message with '$text' in the room") { botMessages().any { text in it } }
        return botMessages().first { text in it }
    }

    /**
     * The joined object of the joined_members answer is keyed by user ID, so its keys are the
     * members.
     */
    private fun joined(roomId: String) = homeserver.state.joinedMembers(alice, roomId)["joined"]!!.jsonObject.keys

    /**
     * Counts up within a test so each send carries a new transaction ID (t0, t1, ...), which
     * Matrix uses to tell a new event from a repeated request.
     */
    private var txn = 0
    private fun say(text: String) {
        homeserver.state.send(alice, room, "m.room.message", "t${txn++}", buildJsonObject { put("msgtype", "m.text"); put("body", text) })
    }

    @Test
    fun `server start and stop are announced in the room, a disabled relay is not`() {
        // Only the join relay is switched off; the start and stop announcements stay on.
        configure("messages.player_join.enabled" to false)
        val server = start()
        server.await("Done!")
        awaitMessage("❇ Server started")
        server.send("join Steve")
        server.stop()
        awaitMessage("🛑 Server stopped")
        // Checked once the stop announcement has arrived, which was triggered after the join on
        // the console.
        assertTrue(botMessages().none { "joined" in it }, botMessages().toString())
    }

    @Test
    fun `players joining, chatting, dying, earning advancements and leaving are relayed`() {
        configure()
        val server = start()
        server.await("Done!")
        server.send("join Steve")
        awaitMessage("🔹 Steve joined the game")
        server.send("chat Steve hello world")
        awaitMessage("<Steve> hello world")
        server.send("advancement Steve Stone Age")
        awaitMessage("🎉 Steve has made the advancement 'Stone Age'!")
        server.send("advancement Steve Stone Age") // earned already
        server.send("die Steve")
        awaitMessage("🪦 Steve died")
        server.send("leave Steve")
        awaitMessage("🔹 Steve left the game")
        // Exactly one: the repeated advancement gave no second message, checked after the later
        // death and leave messages arrived.
        assertEquals(1, botMessages().count { "Stone Age" in it })
    }

    @Test
    fun `room messages are broadcast into the game chat`() {
        configure()
        val server = start()
        server.await("Done!")
        awaitMessage("Server started")
        say("hi from matrix")
        // The default room-to-game prefix "[§e%player%§r] " with Alice in place of %player%,
        // followed by the body, gives this line.
        server.await("[§eAlice§r] hi from matrix")
        // The bot's own room message must not come back into the game chat in that format.
        assertTrue(server.output().lines().none { "Server started" in it && "§e" in it })
    }

    @Test
    fun `room commands answer in the room`() {
        // Invite is off in the generated defaults, so it is switched on here; ping is switched off
        // to get the disabled answer.
        configure("commands.invite.enabled" to true, "commands.ping.enabled" to false)
        val server = start()
        server.await("Done!")
        server.send("join Steve")
        server.send("join Alex")
        say("!list")
        // Expects the players in the order they joined.
        awaitMessage("📜 Online players: Steve, Alex")
        say("!invite Steve")
        awaitMessage("🔵 'Steve' has been whitelisted!")
        say("!invite Steve")
        awaitMessage("🔵 'Steve' is already whitelisted!")
        say("!invite Herobrine")
        awaitMessage("🔵 'Herobrine' has been whitelisted!")
        say("!ping")
        awaitMessage("⛔ Command disabled!")
        say("!dance")
        val unknown = awaitMessage("⛔ Command not found!")
        // The not-found reply lists the commands, the disabled ping included.
        assertTrue("!ping" in unknown && "!list" in unknown && "!invite" in unknown, unknown)
    }

    @Test
    fun `matrixbridge commands for moderators`() {
        configure()
        val server = start()
        server.await("Done!")
        server.send("matrixbridge about")
        server.await("Bridged Room: $room\nBot Username: Bridge Bot")
        server.send("join Steve")
        // A player without the rights does not see the command at all, so the reply is the same as
        // for an unknown one.
        server.send("command Steve matrixbridge about")
        server.await("[to Steve] Unknown or incomplete command")
        server.send("matrixbridge setname Creeper Watch")
        server.await("Set bot display name to Creeper Watch")
        // The display name reaches the homeserver only after the command returns, so the profile
        // is polled.
        waitUntil("display name Creeper Watch") {
            homeserver.state.profile("@bot:localhost", "displayname").jsonObject["displayname"] == JsonPrimitive("Creeper Watch")
        }
        // The bot is not in this room; it checks the room through its member list, which the room lets anyone read.
        assertTrue("@bot:localhost" !in joined("!announcements:localhost"))
        server.send("matrixbridge room join !announcements:localhost")
        server.await("Successfully joined room !announcements:localhost")
        waitUntil("bot in !announcements:localhost") { "@bot:localhost" in joined("!announcements:localhost") }
        server.send("matrixbridge room leave !announcements:localhost")
        server.await("Successfully left room !announcements:localhost")
        waitUntil("bot gone from !announcements:localhost") { "@bot:localhost" !in joined("!announcements:localhost") }
        // Rewrites the config file under the running server; the reload below makes the new join
        // format take effect.
        configure("messages.player_join.format" to "%player% is here")
        server.send("matrixbridge reload")
        server.await("Reloading bridge!")
        server.send("join Alex")
        awaitMessage("Alex is here")
    }

    @Test
    fun `a missing config file is generated with defaults`() {
        val server = start()
        server.await("Done!")
        val config = Config(dir.resolve("config/matrix-bridge/config.yaml").toString())
        // Generated defaults: config version 3, a placeholder homeserver, the room-to-game chat
        // prefix and the invite command off.
        assertEquals(3, config.version)
        assertEquals("https://matrix.example.org", config.homeserver)
        assertEquals("[§e%player%§r] ", config.messageMX2MC)
        assertEquals(false, config.isCommandInviteEnabled)
    }

    @Test
    fun `a config of another version is refused`() {
        // Version 2 is refused: the mod prints the hint to regenerate and sends nothing to the
        // room.
        configure("version" to 2)
        val server = start()
        server.await("Please regenerate configuration")
        server.stop()
        assertTrue(botMessages().isEmpty())
    }

    /** The server stand-in with the mod, started in [dir] as the README starts it. */
    private class Host(dir: Path) {
        // Host names resolve from a hosts file with localhost only, so the default config's homeserver is never looked up.
        val process: Process = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path,
            "-Djdk.net.hosts.file=" + Files.writeString(dir.resolve("hosts"), "127.0.0.1 localhost\n"),
            "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.knot.Knot")
            .directory(dir.toFile()).redirectErrorStream(true).start()
        /**
         * A StringBuffer, since the reader thread appends while the test thread reads through
         * output().
         */
        private val lines = StringBuffer()

        init {
            // Drains the child's merged stdout and stderr so the child does not block on a full
            // pipe; as a daemon the thread does not keep the test JVM alive.
            Thread { process.inputStream.bufferedReader().forEachLine { lines.append(it).append('\n') } }.apply { isDaemon = true }.start()
        }

        fun output() = lines.toString()

        fun send(line: String) {
            // Each console command ends with a newline and is flushed at once, as the server reads
            // its console line by line.
            process.outputStream.write("$line\n".toByteArray())
            process.outputStream.flush()
        }

        fun await(text: String) {
            // Polls every 50 ms for up to 60 seconds and fails early when the process has exited
            // without printing the text.
            val deadline = System.currentTimeMillis() + 60_000
            while (text !in output()) {
                // The text is checked again after the process is seen dead, since the reader
                // thread may have appended the last lines in between.
                if (System.currentTimeMillis() > deadline || !process.isAlive && text !in output()) fail("No '$text' in the server output:\n${output()}")
                Thread.sleep(50)
            }
        }

        fun stop() {
            // Sends the console stop command and requires the process to exit within 60 seconds.
            send("stop")
            assertTrue(process.waitFor(60, TimeUnit.SECONDS), "The server did not stop:\n${output()}")
        }
    }
}
