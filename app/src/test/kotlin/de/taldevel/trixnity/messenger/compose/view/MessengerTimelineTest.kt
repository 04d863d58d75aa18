/*
 * Tests the room's timeline by having a second client, bot, logged in on the same server, send
 * events into the shared room through the client-server API, then logging in through the window
 * and checking what the room shows. botSends sends any event with a fresh transaction id, and text
 * builds message content with an optional reply relation. Results are checked in the semantics
 * tree and, for redaction, in server.state. isShown tells a node that is in the tree apart from
 * one that is actually displayed, which the reply-jump and scroll-to-end tests rely on. bot is
 * built with each instance and closed after the test.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.createExposedRepositoriesModule
import de.taldevel.trixnity.client.login
import de.taldevel.trixnity.core.model.RoomId
import io.ktor.http.ContentType
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.jetbrains.exposed.sql.Database
import java.awt.image.BufferedImage
import java.io.File
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull

/** A room's timeline against the homeserver stand-in: its elements, replies (jumping to the replied message), redaction,
 * who is typing, image details and the scroll-to-end button. */
@OptIn(ExperimentalTestApi::class)
class MessengerTimelineTest : MessengerServerTest() {
    /**
     * The room shared by the window's user and bot; bot joins it while the instance is built,
     * before any test sends.
     */
    private val room = RoomId("!minecraft:localhost")
    private val bot = runBlocking {
        // bot stores its data in an in-memory Exposed database, so nothing of it outlives the
        // test.
        MatrixClient.login(server.baseUrl, "bot", "botpass", createExposedRepositoriesModule(Database.connect(inMemory()))).getOrThrow()
            .also { it.api.room.joinRoom(room).getOrThrow() }
    }

    @AfterTest
    fun closeBot() = bot.close() // before the messenger and the server stop

    /** Logs in as alice through the window and opens the room. */
    private fun ComposeUiTest.openRoom() {
        // The login helper from the superclass types the user name and password; the room's name
        // in the room list means the sync arrived, and a click opens the room.
        setContent { MessengerWindowContent(koin) }
        login("alice", "alicepass")
        waitForText("Minecraft")
        onNodeWithText("Minecraft").performClick()
    }

    /**
     * A random UUID as transaction id makes each call a new event; the returned event id is what
     * replies point at.
     */
    private fun botSends(type: String, content: JsonObject) =
        runBlocking { bot.api.room.sendMessageEvent(room, type, content, UUID.randomUUID().toString()).getOrThrow().eventId }

    private fun text(body: String, inReplyTo: String? = null) = buildJsonObject {
        put("msgtype", "m.text")
        put("body", body)
        // A reply nests m.in_reply_to, holding the target's event id, inside m.relates_to; without
        // inReplyTo the content is a plain text message.
        if (inReplyTo != null) putJsonObject("m.relates_to") { putJsonObject("m.in_reply_to") { put("event_id", inReplyTo) } }
    }

    @Test
    fun `a state event and a reply with the pill of the message it replies to are shown`() = runComposeUiTest {
        // Sent before the login so it is part of the synced history, where it must appear as a
        // change notice naming the sender's id.
        runBlocking { bot.api.room.sendStateEvent(room, "m.room.avatar", buildJsonObject { put("url", "mxc://localhost/avatar") }) }
        val question = botSends("m.room.message", text("who is online?"))
        botSends("m.room.message", text("nobody yet", inReplyTo = question.full))
        openRoom()
        waitForText("@bot:localhost changed the room's avatar")
        waitForText("nobody yet")
        // The pill is the question's text inside a subtree that also contains the answer; the
        // unmerged tree is needed to reach a node nested inside the reply.
        val pill = hasText("who is online?") and hasAnyAncestor(hasText("nobody yet", substring = true))
        waitUntil(timeoutMillis = 15_000) { onAllNodes(pill, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `redacting an own message through its action menu turns it into the redacted element`() = runComposeUiTest {
        openRoom()
        // The IME action of the input field sends the typed text.
        onNode(hasSetTextAction()).apply {
            performTextReplacement("sent by mistake")
            performImeAction()
        }
        waitForText("sent by mistake")
        // Finds the context-menu button within the sent message's subtree; the first Delete is in
        // the menu, the second confirms in the dialog.
        onNode(hasContentDescription("Context menu") and hasAnyAncestor(hasText("sent by mistake", substring = true)), useUnmergedTree = true)
            .performClick()
        onNodeWithText("Delete").performClick()
        waitForText("Delete this message?")
        onNodeWithText("Delete").performClick()
        waitForText("Message deleted")
        // Reads alice's session on the server by the messenger's access token and fetches the last
        // 5 events with direction "b", newest first, so the first m.room.message is the message
        // just deleted.
        val session = server.state.session(messenger.client.value!!.api.baseClient.accessToken)
        val sent = server.state.messages(session, room.full, "b", null, 5)["chunk"]!!.jsonArray.map { it.jsonObject }
            .first { it["type"]!!.jsonPrimitive.content == "m.room.message" }
        // Redaction must have emptied the content and put redacted_because under unsigned.
        assertEquals(JsonObject(emptyMap()), sent["content"])
        assertNotNull(sent["unsigned"]!!.jsonObject["redacted_because"])
    }

    @Test
    fun `another member typing is shown in the room until the typing's timeout runs out`() = runComposeUiTest {
        openRoom()
        // Typing with a 5000 ms timeout and no later stop: the notice must appear, then go once
        // the timeout runs out, within the 15 s wait.
        runBlocking { bot.api.room.setTyping(room, bot.userId, true, 5_000).getOrThrow() }
        waitForText("Bridge Bot is typing")
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText("Bridge Bot is typing", substring = true)).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun `a public room joined from the group search shows the messages sent before the join`() = runComposeUiTest {
        val state = server.state
        // Logs bob in directly on server.state and turns the returned access token into a session.
        val bob = state.session(state.login(buildJsonObject {
            put("type", "m.login.password"); put("user", "bob"); put("password", "bobpass")
        }, server.baseUrl)["access_token"]!!.jsonPrimitive.content)
        // The public_chat preset makes the room findable and joinable; its message is sent before
        // alice logs in.
        val corner = state.createRoom(bob, buildJsonObject { put("preset", "public_chat"); put("name", "Bob's corner") })["room_id"]!!.jsonPrimitive.content
        state.send(bob, corner, "m.room.message", "t1", text("sent before you came"))
        setContent { MessengerWindowContent(koin) }
        login("alice", "alicepass")
        waitForText("Minecraft") // synced after the message: the join's sync starts after it
        // New chat, then group search for "corner", then a click on the result joins the room; the
        // message sent before the join must then load.
        onNodeWithText("New chat", useUnmergedTree = true).performClick()
        onNode(hasText("Find a group") and hasClickAction()).performClick()
        onNode(hasSetTextAction() and hasText("Search groups")).performTextReplacement("corner")
        waitForText("Bob's corner")
        onNode(hasText("Bob's corner") and hasClickAction()).performClick()
        waitForText("sent before you came")
    }

    /** Whether a node that [matcher] finds is in view. */
    private fun ComposeUiTest.isShown(matcher: SemanticsMatcher) = onAllNodes(matcher, useUnmergedTree = true)
        .run { fetchSemanticsNodes().indices.any { runCatching { get(it).assertIsDisplayed() }.isSuccess } }

    @Test
    fun `a click on an image message opens the image large with its zoom buttons, Back closes it`() = runComposeUiTest {
        val png = File.createTempFile("picture", ".png").apply {
            // A 3×2 PNG in a temp file, whose size and mimetype the event's info repeats.
            deleteOnExit(); ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", this)
        }
        // The upload returns the mxc URL that the event's url field points at.
        val url = runBlocking { bot.api.media.upload(png.readBytes(), ContentType.Image.PNG, png.name).getOrThrow() }
        botSends("m.room.message", buildJsonObject {
            put("msgtype", "m.image"); put("body", png.name); put("url", url)
            putJsonObject("info") { put("mimetype", "image/png"); put("w", 3); put("h", 2) }
        })
        openRoom()
        // The image is found by the label "Image" on its click action, since it has no text of its
        // own.
        val image = SemanticsMatcher("opens the image") { it.config.getOrElseNullable(SemanticsActions.OnClick) { null }?.label == "Image" }
        waitUntil(timeoutMillis = 15_000) { onAllNodes(image, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // The key goes down in the input field and comes up on the image; no dialog may open, so a
        // release alone must not open the image.
        onNode(hasSetTextAction()).requestFocus().performKeyInput { keyDown(Key.Enter) }
        onNode(image, useUnmergedTree = true).requestFocus().performKeyInput { keyUp(Key.Enter) } // pressed in the input field
        waitForIdle()
        assertEquals(0, onAllNodes(isDialog()).fetchSemanticsNodes().size)
        // A real click opens the details dialog.
        onNode(image, useUnmergedTree = true).performClick()
        val inDetails = hasAnyAncestor(isDialog())
        // A node with an empty content description inside the dialog is taken as the large image;
        // Zoom in must be clickable, and Back must close the dialog.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasContentDescription("") and inDetails).fetchSemanticsNodes().isNotEmpty() }
        onNode(hasContentDescription("Zoom in") and inDetails).performClick()
        onNode(hasContentDescription("Back") and inDetails).performClick()
        waitUntil(timeoutMillis = 15_000) { onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun `an image whose file can't be loaded shows its name and no loading bar`() = runComposeUiTest {
        botSends("m.room.message", buildJsonObject {
            // The URL points at media that was never uploaded, so loading fails.
            put("msgtype", "m.image"); put("body", "missing.png"); put("url", "mxc://localhost/nothing")
        })
        openRoom()
        waitForText("missing.png")
        val loadingBar = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)
        // After the failure the file name stays shown and no indeterminate progress bar is left.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(loadingBar, useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun `a click on a reply's pill scrolls the timeline to the replied message, loaded from the server when far above`() = runComposeUiTest {
        val question = botSends("m.room.message", text("the question"))
        // 25 fillers push the question out of view above the answer.
        repeat(25) { botSends("m.room.message", text("filler $it")) }
        botSends("m.room.message", text("the answer", inReplyTo = question.full))
        openRoom()
        val pill = hasText("the question") and hasAnyAncestor(hasText("the answer", substring = true))
        waitUntil(timeoutMillis = 15_000) { onAllNodes(pill, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // Excludes the pill, so only the question's own bubble matches.
        val questionBubble = hasText("the question") and !hasAnyAncestor(hasText("the answer", substring = true))
        assertFalse(isShown(questionBubble)) // far above
        // The click must bring the bubble into view, loading earlier events from the server if
        // they are not loaded yet.
        onNode(pill, useUnmergedTree = true).performClick()
        waitUntil(timeoutMillis = 15_000) { isShown(questionBubble) }
    }

    @Test
    fun `the scroll-to-end button shows while the newest message is out of view and scrolls to it`() = runComposeUiTest {
        openRoom()
        // Sent after the room is open, so they arrive by sync; while the newest is displayed the
        // button must be absent.
        repeat(25) { botSends("m.room.message", text("message $it")) }
        waitUntil(timeoutMillis = 15_000) { isShown(hasText("message 24")) }
        val toEnd = hasContentDescription("To the newest message")
        onNode(toEnd).assertDoesNotExist()
        onNode(hasScrollToIndexAction()).performScrollToIndex(20) // newest first: up to an earlier message
        // Scrolled away from the newest message, the button must appear.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(toEnd).fetchSemanticsNodes().isNotEmpty() }
        onNode(toEnd).performClick()
        // The click brings message 24 back into view, and the button then disappears.
        waitUntil(timeoutMillis = 15_000) { isShown(hasText("message 24")) }
        waitUntil(timeoutMillis = 15_000) { onAllNodes(toEnd).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun `a reply to a message no element view shows has the unknown reply view as its pill`() = runComposeUiTest {
        // An m.sticker event, which the test's name says no element view shows.
        val sticker = botSends("m.sticker", buildJsonObject { put("body", "a sticker"); put("url", "mxc://localhost/sticker") })
        botSends("m.room.message", text("nice sticker", inReplyTo = sticker.full))
        openRoom()
        // The reply's pill is found by the content description "Unknown" inside the reply's
        // subtree.
        val unknown = hasContentDescription("Unknown") and hasAnyAncestor(hasText("nice sticker", substring = true))
        waitUntil(timeoutMillis = 15_000) { onAllNodes(unknown, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }
}
