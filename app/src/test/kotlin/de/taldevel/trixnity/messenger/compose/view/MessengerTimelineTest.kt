package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.createExposedRepositoriesModule
import de.taldevel.trixnity.client.login
import de.taldevel.trixnity.core.model.RoomId
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.jetbrains.exposed.sql.Database
import java.util.UUID
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull

/** A room's timeline against the homeserver stand-in: its elements, replies, redaction and who is typing. */
@OptIn(ExperimentalTestApi::class)
class MessengerTimelineTest : MessengerServerTest() {
    private val room = RoomId("!minecraft:localhost")
    private val bot = runBlocking {
        MatrixClient.login(server.baseUrl, "bot", "botpass", createExposedRepositoriesModule(Database.connect(inMemory()))).getOrThrow()
            .also { it.api.room.joinRoom(room).getOrThrow() }
    }

    @AfterTest
    fun closeBot() = bot.close() // before the messenger and the server stop

    /** Logs in as alice through the window and opens the room. */
    private fun ComposeUiTest.openRoom() {
        setContent { MessengerWindowContent(koin) }
        login("alice", "alicepass")
        waitForText("Minecraft")
        onNodeWithText("Minecraft").performClick()
    }

    private fun botSends(type: String, content: JsonObject) =
        runBlocking { bot.api.room.sendMessageEvent(room, type, content, UUID.randomUUID().toString()).getOrThrow().eventId }

    private fun text(body: String, inReplyTo: String? = null) = buildJsonObject {
        put("msgtype", "m.text")
        put("body", body)
        if (inReplyTo != null) putJsonObject("m.relates_to") { putJsonObject("m.in_reply_to") { put("event_id", inReplyTo) } }
    }

    @Test
    fun `a state event and a reply with the pill of the message it replies to are shown`() = runComposeUiTest {
        runBlocking { bot.api.room.sendStateEvent(room, "m.room.avatar", buildJsonObject { put("url", "mxc://localhost/avatar") }) }
        val question = botSends("m.room.message", text("who is online?"))
        botSends("m.room.message", text("nobody yet", inReplyTo = question.full))
        openRoom()
        waitForText("@bot:localhost changed the room's avatar")
        waitForText("nobody yet")
        val pill = hasText("who is online?") and hasAnyAncestor(hasText("nobody yet", substring = true))
        waitUntil(timeoutMillis = 15_000) { onAllNodes(pill, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `redacting an own message through its action menu turns it into the redacted element`() = runComposeUiTest {
        openRoom()
        onNode(hasSetTextAction()).apply {
            performTextReplacement("sent by mistake")
            performImeAction()
        }
        waitForText("sent by mistake")
        onNode(hasContentDescription("Context menu") and hasAnyAncestor(hasText("sent by mistake", substring = true)), useUnmergedTree = true)
            .performClick()
        onNodeWithText("Delete").performClick()
        waitForText("Delete this message?")
        onNodeWithText("Delete").performClick()
        waitForText("Message deleted")
        val session = server.state.session(messenger.client.value!!.api.baseClient.accessToken)
        val sent = server.state.messages(session, room.full, "b", null, 5)["chunk"]!!.jsonArray.map { it.jsonObject }
            .first { it["type"]!!.jsonPrimitive.content == "m.room.message" }
        assertEquals(JsonObject(emptyMap()), sent["content"])
        assertNotNull(sent["unsigned"]!!.jsonObject["redacted_because"])
    }

    @Test
    fun `another member typing is shown in the room until the typing's timeout runs out`() = runComposeUiTest {
        openRoom()
        runBlocking { bot.api.room.setTyping(room, bot.userId, true, 5_000).getOrThrow() }
        waitForText("Bridge Bot is typing")
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText("Bridge Bot is typing", substring = true)).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun `a public room joined from the group search shows the messages sent before the join`() = runComposeUiTest {
        val state = server.state
        val bob = state.session(state.login(buildJsonObject {
            put("type", "m.login.password"); put("user", "bob"); put("password", "bobpass")
        }, server.baseUrl)["access_token"]!!.jsonPrimitive.content)
        val corner = state.createRoom(bob, buildJsonObject { put("preset", "public_chat"); put("name", "Bob's corner") })["room_id"]!!.jsonPrimitive.content
        state.send(bob, corner, "m.room.message", "t1", text("sent before you came"))
        setContent { MessengerWindowContent(koin) }
        login("alice", "alicepass")
        waitForText("Minecraft") // synced after the message: the join's sync starts after it
        onNodeWithText("New chat", useUnmergedTree = true).performClick()
        onNode(hasText("Find a group") and hasClickAction()).performClick()
        onNode(hasSetTextAction() and hasText("Search groups")).performTextReplacement("corner")
        waitForText("Bob's corner")
        onNode(hasText("Bob's corner") and hasClickAction()).performClick()
        waitForText("sent before you came")
    }
}
