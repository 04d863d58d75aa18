/*
 * Exercises MatrixClient end to end against an in-process HomeServer started with port 0. Each
 * login gets a fresh in-memory H2 database, so no store is shared unless a test deliberately
 * reuses its repositories. test wraps every body in runBlocking with a 30-second timeout, and stop
 * closes each recorded client before stopping the server. aliceSession acts on the server state
 * directly where only the other user's actions matter.
 */
package de.taldevel.trixnity.client

import de.taldevel.trixnity.api.client.MatrixServerException
import de.taldevel.trixnity.client.room.message.text
import de.taldevel.trixnity.client.verification.SelfVerificationMethod
import de.taldevel.trixnity.client.verification.VerificationService.SelfVerificationMethods
import de.taldevel.trixnity.clientserverapi.model.user.ProfileField
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.events.m.room.Membership
import de.taldevel.trixnity.core.model.events.m.room.RoomMessageEventContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import net.braralia.homeserver.HomeServer
import org.jetbrains.exposed.sql.Database
import java.util.UUID
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

class MatrixClientTest {
    private val server = HomeServer.start(0)
    private val room = RoomId("!minecraft:localhost")
    private val clients = mutableListOf<MatrixClient>()

    @AfterTest
    fun stop() {
        clients.forEach { it.close() }
        server.stop()
    }

    /**
     * The random UUID gives each call its own named in-memory database, and DB_CLOSE_DELAY=-1
     * keeps it alive after its connections close, which the stored-session test needs between
     * close and fromStore.
     */
    private fun repositories() =
        createExposedRepositoriesModule(Database.connect("jdbc:h2:mem:${UUID.randomUUID()};DB_CLOSE_DELAY=-1"))

    /**
     * Records the client for closing in stop; getOrThrow turns a failed login into a test failure.
     */
    private suspend fun login(user: String, password: String) =
        MatrixClient.login(server.baseUrl, user, password, repositories()).getOrThrow().also { clients += it }

    /** alice logged in on the homeserver stand-in directly, for what a test does as the other user. */
    private fun aliceSession() = server.state.session(server.state.login(buildJsonObject {
        put("type", "m.login.password"); put("user", "alice"); put("password", "alicepass")
    }, server.baseUrl)["access_token"]!!.jsonPrimitive.content)

    /**
     * Without the timeout, a first on a flow that never matches would hang the test run.
     */
    private fun test(block: suspend CoroutineScope.() -> Unit) = runBlocking { withTimeout(30_000) { block() } }

    @Test
    fun `login, sync, send and receive a message`() = test {
        val alice = login("alice", "alicepass")
        val bot = login("bot", "botpass")
        bot.startSync()
        alice.startSync()
        // The join waits until sync has delivered the seeded invite to the configured room.
        bot.room.getAll().flattenValues().first { rooms -> rooms.any { it.roomId == room && it.membership == Membership.INVITE } }
        bot.api.room.joinRoom(room).getOrThrow()
        bot.room.getById(room).first { it?.membership == Membership.JOIN }
        alice.initialSyncDone.first { it }
        // Started before alice sends, so the message cannot arrive ahead of the collector.
        val received = async {
            // the join's sync may still bring the room's recent timeline, alice's earlier events among them
            bot.room.getTimelineEventsFromNowOn().first { it.sender == alice.userId && it.content?.getOrNull() is RoomMessageEventContent }
        }
        alice.room.sendMessage(room) { text("hello bot") }
        assertEquals("hello bot", (received.await().content?.getOrNull() as RoomMessageEventContent.TextBased.Text).body)
        alice.room.outbox.first { it.isEmpty() }
        assertTrue(bot.user.canSendEvent<RoomMessageEventContent>(room).first())
    }

    @Test
    fun `a room left and forgotten at once leaves the room list`() = test {
        val alice = aliceSession()
        val bot = login("bot", "botpass")
        bot.startSync()
        val invited = RoomId(server.state.createRoom(alice, buildJsonObject { putJsonArray("invite") { add(JsonPrimitive("@bot:localhost")) } })
            ["room_id"]!!.jsonPrimitive.content)
        bot.room.getById(invited).first { it?.membership == Membership.INVITE }
        bot.stopSync() // no sync between: the server leaves a forgotten room out of the next one
        bot.api.room.joinRoom(invited).getOrThrow()
        bot.api.room.leaveRoom(invited).getOrThrow()
        bot.api.room.forgetRoom(invited).getOrThrow()
        // Passes once the room is missing from the room list; the test timeout fails it otherwise.
        bot.room.getAll().flattenValues().first { rooms -> rooms.none { it.roomId == invited } }
    }

    @Test
    fun `a room is named by its name, else its alias, else its other members, else as empty`() = test {
        val alice = aliceSession()
        // Creates a room as alice, inviting the given users and applying extra settings, and
        // returns its id.
        fun create(vararg invite: String, settings: JsonObjectBuilder.() -> Unit = {}) = RoomId(server.state.createRoom(alice, buildJsonObject {
            putJsonArray("invite") { invite.forEach { add(JsonPrimitive(it)) } }
            settings()
        })["room_id"]!!.jsonPrimitive.content)
        // Covers each fallback step: the name beats the alias, the alias beats the members, one
        // invited member gives that member's display name, two are joined with "and", and none
        // gives "Empty room".
        val expected = mapOf(
            create("@bob:localhost") { put("name", "Named"); put("room_alias_name", "named") } to "Named",
            create("@bob:localhost") { put("room_alias_name", "aliased") } to "#aliased:localhost",
            create("@bob:localhost") to "Bob",
            create("@bob:localhost", "@bot:localhost") to "Bob and Bridge Bot",
            create() to "Empty room",
        )
        val client = login("alice", "alicepass")
        client.startSync()
        // Waits until all five rooms have synced and then compares only those, since the server
        // also holds other rooms such as the configured one.
        val rooms = client.room.getAll().flattenValues().first { rooms -> expected.keys.all { id -> rooms.any { it.roomId == id } } }
        assertEquals(expected, rooms.filter { it.roomId in expected }.associate { it.roomId to it.name })
    }

    @Test
    fun `a direct chat another user invites to is added to m_direct on the server`() = test {
        val alice = aliceSession()
        val bob = login("bob", "bobpass")
        bob.startSync()
        val chat = server.state.createRoom(alice, buildJsonObject {
            putJsonArray("invite") { add(JsonPrimitive("@bob:localhost")) }; put("is_direct", true)
        })["room_id"]!!.jsonPrimitive.content
        // Uses bob's own token, since m.direct is bob's account data.
        val session = server.state.session(bob.api.baseClient.accessToken)
        // Polls every 100 ms until m.direct maps alice to a one-element array holding the new
        // room; runCatching treats a failing lookup as not yet set.
        while (runCatching { server.state.accountData(session, "@bob:localhost", null, "m.direct")["@alice:localhost"] }.getOrNull()
            != JsonArray(listOf(JsonPrimitive(chat)))) delay(100)
    }

    @Test
    fun `a stored session is reused`() = test {
        val repositories = repositories()
        // Not recorded for stop because it is closed right away; the same repositories let
        // fromStore rebuild the session.
        val first = MatrixClient.login(server.baseUrl, "bob", "bobpass", repositories).getOrThrow()
        first.close()
        // The same device id shows the stored login was reused, and the membership query shows its
        // token still works.
        val again = MatrixClient.fromStore(repositories).getOrThrow()!!.also { clients += it }
        assertEquals(first.deviceId, again.deviceId)
        assertTrue(again.api.room.getJoinedMembers(RoomId("!announcements:localhost")).getOrThrow().joined.containsKey(again.userId))
    }

    @Test
    fun `own profile is loaded at login and set`() = test {
        val bob = login("bob", "bobpass")
        // The profile flow starts out null, so first waits until the login has loaded it.
        assertEquals("Bob", bob.profile.first { it != null }?.get(ProfileField.DisplayName)?.value)
        bob.startSync()
        bob.setProfileField(ProfileField.DisplayName("Bobby")).getOrThrow()
        // Read back from the server API, so the check covers the server-side change rather than
        // local state.
        assertEquals("Bobby", bob.api.user.getProfileField(bob.userId, ProfileField.DisplayName).getOrThrow().value)
    }

    @Test
    fun `logout ends the stored session`() = test {
        val repositories = repositories()
        val bob = MatrixClient.login(server.baseUrl, "bob", "bobpass", repositories).getOrThrow().also { clients += it }
        bob.logout().getOrThrow()
        // After logout, fromStore succeeds with null because the store holds no session.
        assertEquals(null, MatrixClient.fromStore(repositories).getOrThrow())
        // The server rejects the old token with M_UNKNOWN_TOKEN.
        assertEquals("M_UNKNOWN_TOKEN", (bob.api.room.getJoinedMembers(RoomId("!announcements:localhost")).exceptionOrNull()
                as MatrixServerException).errorResponse.errcode)
    }

    @Test
    fun `wrong password`() = test {
        val error = MatrixClient.login(server.baseUrl, "alice", "wrong", repositories()).exceptionOrNull()
        assertEquals("M_FORBIDDEN", assertIs<MatrixServerException>(error).errorResponse.errcode)
    }

    @Test
    fun `unknown server`() = test {
        // Starting and then stopping a server yields a base URL with nothing listening.
        val unused = HomeServer.start(0).also { it.stop() }.baseUrl
        assertIs<ServerDiscoveryException>(MatrixClient.login(unused, "alice", "alicepass", repositories()).exceptionOrNull())
    }

    @Test
    fun `power levels decide who may send`() = test {
        val bob = login("bob", "bobpass")
        bob.startSync()
        bob.initialSyncDone.first { it }
        // The announcements room's power levels do not let bob send messages.
        assertEquals(false, bob.user.canSendEvent<RoomMessageEventContent>(RoomId("!announcements:localhost")).first())
    }

    @Test
    fun `recovery key right and wrong`() = test {
        val bot = login("bot", "botpass")
        assertEquals(SelfVerificationMethods.PreconditionsNotMet, bot.verification.selfVerificationMethods.first()) // not synced yet
        bot.startSync()
        // Waits until sync shows cross-signing enabled; single asserts there is exactly one method
        // of each kind.
        val methods = bot.verification.selfVerificationMethods.filterIsInstance<SelfVerificationMethods.CrossSigningEnabled>()
            .first().methods
        val recoveryKey = methods.filterIsInstance<SelfVerificationMethod.AesHmacSha2RecoveryKey>().single()
        val passphrase = methods.filterIsInstance<SelfVerificationMethod.AesHmacSha2RecoveryKeyWithPbkdf2Passphrase>().single()
        // The order shows that failures leave the methods usable: a right passphrase, a key
        // differing in its last character, a wrong passphrase, and then the right passphrase and
        // key both succeed.
        assertTrue(passphrase.verify("correct horse battery staple").isSuccess)
        assertTrue(recoveryKey.verify("EsTE cRuh 66ky LZCh CV29 8ALv dSoi Ag86 hb83 M8gz thEt s9Qi").isFailure)
        assertTrue(passphrase.verify("wrong horse battery staple").isFailure)
        assertTrue(passphrase.verify("correct horse battery staple").isSuccess)
        assertTrue(recoveryKey.verify("EsTE cRuh 66ky LZCh CV29 8ALv dSoi Ag86 hb83 M8gz thEt s9Qh").isSuccess)
        // A successful verification moves the state to AlreadyCrossSigned.
        assertIs<SelfVerificationMethods.AlreadyCrossSigned>(bot.verification.selfVerificationMethods.first())
    }
}
