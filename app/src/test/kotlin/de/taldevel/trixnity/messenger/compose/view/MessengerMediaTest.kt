/*
 * UI tests for media in the Minecraft room: an attachment sent from the input area, a recorded
 * voice message, an avatar cut from a chosen image, a shared file, shared start words, and PDFs
 * opened from the timeline. Each test logs alice in, and either sets the route stack or calls a
 * view model in place of a file dialog, then drives the window. It reads the result back from the
 * server's state through serverMessage and downloads the mxc URL through the client to compare the
 * content.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.media
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.messenger.compose.view.files.LocalFileDescriptor
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details.PdfTimelineElementDetailsView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details.PdfTimelineElementDetailsViewImpl
import de.taldevel.trixnity.messenger.sendFile
import de.taldevel.trixnity.messenger.internal.routes.ShareDataRoute
import de.taldevel.trixnity.messenger.internal.routes.TimelineRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AccountsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.UserSettingsRoute
import de.taldevel.trixnity.messenger.util.SharedData
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountsViewModel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import javax.sound.sampled.AudioSystem
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.koin.core.parameter.parametersOf
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** Sending a chosen or shared file into a room and setting the account's avatar, against the homeserver stand-in. */
@OptIn(ExperimentalTestApi::class)
class MessengerMediaTest : MessengerServerTest() {
    private val room = RoomId("!minecraft:localhost")
    /**
     * Logs in through the messenger directly rather than through the window, so a test can start
     * on any route it sets.
     */
    private fun login(): MatrixClient = runBlocking { messenger.login(server.baseUrl, "alice", "alicepass").getOrThrow() }

    /** A 3x2 PNG in a temp file, handed on as the file dialog hands the chosen file. */
    private fun chosenPng(): File = File.createTempFile("chosen", ".png").apply {
        deleteOnExit()
        // Only pixel (0,0) is red and the rest stay black, so the avatar test can see that this
        // corner survives the cut.
        ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 0xff0000) }, "png", this)
    }

    /** The room's newest message content of [msgtype] on the homeserver stand-in. */
    private fun serverMessage(client: MatrixClient, msgtype: String): JsonObject? =
        server.state.messages(server.state.session(client.api.baseClient.accessToken), room.full, "b", null, 20)["chunk"]!!
            .jsonArray.map { it.jsonObject["content"]!!.jsonObject }.firstOrNull { it["msgtype"]?.jsonPrimitive?.content == msgtype }

    @Test
    fun `V5 a file sent from the send-attachment screen is in the room as m image whose mxc URL downloads its bytes`() = runComposeUiTest {
        val client = login()
        val timeline = TimelineRoute(client.userId, room, null)
        routes.replaceAll(RoomListRoute, timeline)
        val png = chosenPng()
        val viewScope = CoroutineScope(Dispatchers.Default) // ends with the test, as the view's scope ends with the view
        // the room's attachment button hands the file chosen in the file dialog to its input area
        koin.get<TimelineViewModel> { parametersOf(viewScope, timeline) }
            .inputAreaViewModel.sendAttachment(LocalFileDescriptor(png))
        setContent { MessengerWindowContent(koin) }
        waitForText(png.name)
        onNodeWithContentDescription("Send").performClick()
        // Sending pops the attachment screen, which leaves the list and the timeline.
        waitUntil(timeoutMillis = 15_000) { routes.routes.value == listOf(RoomListRoute, timeline) }

        // Upload and send happen asynchronously, so this polls the server until an m.image
        // appears.
        waitUntil(timeoutMillis = 15_000) { serverMessage(client, "m.image") != null }
        val content = serverMessage(client, "m.image")!!
        // w is the width of the 3x2 PNG.
        assertEquals("3", content["info"]!!.jsonObject["w"]!!.jsonPrimitive.content)
        val bytes = runBlocking { client.media.getMedia(content["url"]!!.jsonPrimitive.content).getOrThrow() }
        // Equal bytes show that the file was uploaded unchanged.
        assertContentEquals(png.readBytes(), bytes)
        viewScope.cancel()
    }

    @Test
    fun `a voice message recorded in the input area is in the room as m audio whose mxc URL downloads the WAV`() = runComposeUiTest {
        val client = login()
        routes.replaceAll(RoomListRoute, TimelineRoute(client.userId, room, null))
        setContent { MessengerWindowContent(koin) }
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithContentDescription("Audio").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithContentDescription("Audio").performClick() // the record button beside the attachment button
        // Waiting for 0:01 ensures at least one second is recorded, which the duration check below
        // relies on.
        waitForText("0:01")
        onNodeWithContentDescription("Stop recording").performClick()
        // The send button for the recording is looked for only after recording has stopped.
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithContentDescription("Send recording").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithContentDescription("Send recording").performClick()

        waitUntil(timeoutMillis = 15_000) { serverMessage(client, "m.audio") != null }
        waitForText("voice-message.wav")
        val content = serverMessage(client, "m.audio")!!
        val wav = runBlocking { client.media.getMedia(content["url"]!!.jsonPrimitive.content).getOrThrow() }
        val audio = AudioSystem.getAudioInputStream(wav.inputStream())
        val duration = content["info"]!!.jsonObject["duration"]!!.jsonPrimitive.long
        // Works out the duration in milliseconds from the WAV itself as frames times 1000 divided
        // by the frame rate, so 48000 frames at 16000 Hz give 3000 ms with integer division. The
        // duration in the sent info must equal it.
        assertEquals(duration, audio.frameLength * 1000 / audio.format.frameRate.toLong())
        assertTrue(duration >= 1000)
    }

    @Test
    fun `V7 the image chosen in the accounts settings is cut square in the avatar cutter and set as the account's avatar`() = runComposeUiTest {
        val client = login()
        routes.replaceAll(RoomListRoute, UserSettingsRoute, AccountsRoute)
        setContent { MessengerWindowContent(koin) }
        waitForText("@alice:localhost")
        koin.get<AccountsViewModel>().openAvatarCutter(client.userId, LocalFileDescriptor(chosenPng()))
        waitForText("Change avatar")
        // assertIsEnabled throws while the button is absent or disabled, so runCatching turns it
        // into a condition that can be polled.
        waitUntil(timeoutMillis = 15_000) { runCatching { onNodeWithText("Accept").assertIsEnabled() }.isSuccess }
        onNodeWithText("Accept").performClick()

        // Returns null until an avatar is set on the server.
        fun avatarUrl() = server.state.profile("@alice:localhost", null)["avatar_url"]?.jsonPrimitive?.content
        // the cutter closes once the avatar is set, before the routes are replaced below
        waitUntil(timeoutMillis = 15_000) { routes.routes.value == listOf(RoomListRoute, UserSettingsRoute, AccountsRoute) }
        val avatar = ImageIO.read(runBlocking { client.media.getMedia(avatarUrl()!!).getOrThrow() }.inputStream())
        // A square cut from a 3x2 image takes the shorter side, 2.
        assertEquals(2 to 2, avatar.width to avatar.height)
        // The mask drops the alpha bits that getRGB returns; a red top-left pixel shows the cut
        // kept that corner.
        assertEquals(0xff0000, avatar.getRGB(0, 0) and 0xffffff)
        routes.replaceAll(RoomListRoute) // its header shows the avatar in place of the account icon
        waitForText("Minecraft")
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithContentDescription("Account").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun `V10 a shared file is uploaded and sent into the chosen room as a file message`() = runComposeUiTest {
        val client = login()
        // Temp file names get random characters after the prefix, so the match below uses the name
        // without its extension as a substring.
        val shared = File.createTempFile("notes", ".txt").apply { deleteOnExit(); writeText("shared from outside") }
        routes.replaceAll(RoomListRoute, ShareDataRoute(SharedData.SingleFile(LocalFileDescriptor(shared))))
        setContent { MessengerWindowContent(koin) }
        // Matches a Minecraft entry that has an ancestor which also shows the shared file's name,
        // which keeps other Minecraft texts from matching.
        val inShare = hasText("Minecraft") and hasAnyAncestor(hasAnyDescendant(hasText(shared.nameWithoutExtension, substring = true)))
        waitUntil(timeoutMillis = 15_000) { onAllNodes(inShare).fetchSemanticsNodes().isNotEmpty() }
        onNode(inShare).performClick()
        onNodeWithText("Send").performClick()
        waitUntil(timeoutMillis = 15_000) { serverMessage(client, "m.file") != null }
        val url = serverMessage(client, "m.file")!!["url"]!!.jsonPrimitive.content
        assertEquals("shared from outside", runBlocking { client.media.getMedia(url).getOrThrow() }.decodeToString())
    }

    @Test
    fun `a PDF in the room opens with its pages and their numbers, a broken one with its message`() = runComposeUiTest {
        val client = login()
        // A blank two-page PDF is written with PDFBox, while broken is plain text under a .pdf
        // name.
        val pdf = File.createTempFile("two-pages", ".pdf").apply { deleteOnExit(); PDDocument().use { repeat(2) { _ -> it.addPage(PDPage()) }; it.save(this) } }
        val broken = File.createTempFile("broken", ".pdf").apply { deleteOnExit(); writeText("no PDF") }
        // Both files are sent straight through the client, not through the window, so both are
        // already in the timeline when it opens.
        runBlocking { listOf(pdf, broken).forEach { client.sendFile(room, LocalFileDescriptor(it)).getOrThrow() } }
        routes.replaceAll(RoomListRoute, TimelineRoute(client.userId, room, null))
        setContent { MessengerWindowContent(koin) }
        waitForText(pdf.name)
        // hasClickAction picks the clickable timeline element rather than a plain text node with
        // the same name.
        onNode(hasText(pdf.name, substring = true) and hasClickAction()).performClick()
        // The page field shows the number and " / 2" in one node, here page 1 of 2.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText("1") and hasText(" / 2")).fetchSemanticsNodes().isNotEmpty() }
        // The cache is read from the implementation, and an entry's page is set once that page has
        // loaded.
        val pages = (koin.get<PdfTimelineElementDetailsView>() as PdfTimelineElementDetailsViewImpl).cache
        waitUntil(timeoutMillis = 15_000) { pages[0]?.page != null }
        onNodeWithContentDescription("To next page").performClick()
        waitUntil(timeoutMillis = 15_000) { pages[1]?.page != null }
        onNode(hasText("2") and hasText(" / 2")).assertExists() // the page number field on page 2 of 2
        // Only a Back button inside the dialog is clicked, not another Back in the window.
        onNode(hasContentDescription("Back") and hasAnyAncestor(isDialog())).performClick()
        onNode(hasText(broken.name, substring = true) and hasClickAction()).performClick()
        // The broken file opens to this error message instead of to pages.
        waitForText("The file could not be loaded")
    }

    @Test
    fun `the words the messenger starts with open the share screen once the account is ready and go into the chosen room`() = runComposeUiTest {
        // Registered before the window and the login, so the words wait until the account is
        // ready.
        shareOnceReady(koin, arrayOf("hello", "from", "the", "start"))
        setContent { MessengerWindowContent(koin) }
        login("alice", "alicepass")
        // The start words appear in the share screen as one text joined by spaces.
        val inShare = hasText("Minecraft") and hasAnyAncestor(hasAnyDescendant(hasText("hello from the start")))
        waitUntil(timeoutMillis = 15_000) { onAllNodes(inShare).fetchSemanticsNodes().isNotEmpty() }
        onNode(inShare).performClick()
        onNodeWithText("Send").performClick()
        val client = messenger.client.value!!
        // Polls until the newest m.text on the server carries the joined words as its body.
        waitUntil(timeoutMillis = 15_000) { serverMessage(client, "m.text")?.get("body")?.jsonPrimitive?.content == "hello from the start" }
    }
}

