/*
 * Drives the password login through the window from a new profile and checks messages in both
 * directions with a second client, bot. test sets the window from koin and runs the block in the
 * same Compose test. bot joins, syncs and sends before alice logs in, so its message is already on
 * the server; a coroutine started before alice sends listens for the next event from anyone else.
 * The second test checks the login's messages for a wrong password and for an address where no
 * server answers.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.createExposedRepositoriesModule
import de.taldevel.trixnity.client.login
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.client.room.message.text
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.events.m.room.RoomMessageEventContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.braralia.homeserver.HomeServer
import org.jetbrains.exposed.sql.Database
import kotlin.test.Test
import kotlin.test.assertEquals

/** The messenger window from a new profile: adding an account with a password, the room list and a room. */
@OptIn(ExperimentalTestApi::class)
class MessengerWindowFlowTest : MessengerServerTest() {
    private val room = RoomId("!minecraft:localhost")
    private fun test(block: ComposeUiTest.() -> Unit) = runComposeUiTest {
        setContent { MessengerWindowContent(koin) }
        block()
    }

    @Test
    fun `log in, see the room, read the other user's message and send one that they receive`() = test {
        val bot = runBlocking {
            MatrixClient.login(server.baseUrl, "bot", "botpass", createExposedRepositoriesModule(Database.connect(inMemory())))
                .getOrThrow()
        }
        // finally closes bot even when an assertion fails.
        try {
            runBlocking {
                bot.api.room.joinRoom(room).getOrThrow()
                bot.startSync()
                bot.room.sendMessage(room) { text("hello alice") }
                // An empty outbox means the message reached the server.
                bot.room.outbox.first { it.isEmpty() }
            }
            login("alice", "alicepass")
            waitForText("Minecraft")
            waitForText("hello alice")
            onNodeWithText("Minecraft").performClick()
            // bot's user id appearing in the room means the room's timeline is rendered.
            waitForText("@bot:localhost")

            // UNDISPATCHED runs the coroutine at once up to its first suspension, so listening
            // from now on begins before alice sends; started later, the event could be missed.
            val received = CoroutineScope(Dispatchers.IO).async(start = CoroutineStart.UNDISPATCHED) {
                withTimeout(15_000) { bot.room.getTimelineEventsFromNowOn().first { it.sender != bot.userId } }
            }
            onNode(hasSetTextAction()).apply {
                performTextReplacement("hello bot")
                performImeAction()
            }
            // await blocks until the event arrives or the 15 s timeout throws; its body must equal
            // the typed text.
            assertEquals("hello bot", (runBlocking { received.await() }.content?.getOrNull() as RoomMessageEventContent).body)
            waitForText("hello bot")
        } finally {
            bot.close()
        }
    }

    @Test
    fun `wrong password and unknown server are shown`() = test {
        login("alice", "wrong")
        waitForText("Wrong user name or password.")
        // A server started and stopped at once leaves an address that nothing answers at; as the
        // third login argument it must give the unknown-server message.
        val unused = HomeServer.start(0).also { it.stop() }.baseUrl
        login("alice", "alicepass", unused)
        waitForText("Unknown server: no Matrix homeserver answers at this address.")
    }
}
