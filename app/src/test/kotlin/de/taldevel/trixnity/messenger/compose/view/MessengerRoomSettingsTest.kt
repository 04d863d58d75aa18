/*
 * Tests a room's settings screen as opened from the room's header. Alice logs in through the
 * window, and changes are checked by polling the room's state on the server. The helper
 * openRoomSettings brings every test to the same start: logged in, the room open, its settings
 * showing the topic. serverState swallows every failure as null, so it can be polled inside
 * waitUntil until the expected state shows up.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.trixnity.messenger.compose.view.files.LocalFileDescriptor
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.koin.core.parameter.parametersOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlin.test.Test

/** A room's settings, opened from the room's header, against the homeserver stand-in. */
@OptIn(ExperimentalTestApi::class)
class MessengerRoomSettingsTest : MessengerServerTest() {
    /** The room's state content of [type] on the homeserver, asked with the session of the messenger's account. */
    private fun serverState(type: String): JsonObject? = runCatching {
        // Uses the access token of the messenger's own client; the !! throws while there is no
        // client, and runCatching turns that into null.
        val session = server.state.session(messenger.client.value!!.api.baseClient.accessToken)
        // The room's state event of the given type with an empty state key.
        server.state.stateEvent(session, "!minecraft:localhost", type, "")
    }.getOrNull()

    /** Logs in as alice through the window, opens the room and, by its header's button, its settings. */
    private fun ComposeUiTest.openRoomSettings() {
        setContent { MessengerWindowContent(koin) }
        login("alice", "alicepass")
        waitForText("Minecraft")
        onNodeWithText("Minecraft").performClick()
        // The header's Settings button appears only once the timeline has loaded, so the test
        // waits for it before clicking.
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithContentDescription("Settings").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithContentDescription("Settings").performClick()
        // The room's topic is shown only on the settings screen, which marks it as open.
        waitForText("Chat with the Minecraft server")
    }

    @Test
    fun `V6 the settings of a room show its name, topic and members, and a new topic reaches the homeserver`() = runComposeUiTest {
        openRoomSettings()
        waitForText("@alice:localhost")
        // Alice is the room's only member.
        onNodeWithText("Members (1)").assertExists()
        onNodeWithText("Who can join").assertExists()

        // Clicking the topic turns it into a text field that already holds the current topic; the
        // Rename button submits the new one.
        onNodeWithText("Chat with the Minecraft server").performClick()
        onNode(hasSetTextAction() and hasText("Chat with the Minecraft server")).performTextReplacement("Building a castle")
        onNodeWithContentDescription("Rename").performClick()
        waitUntil(timeoutMillis = 15_000) { serverState("m.room.topic")?.get("topic")?.jsonPrimitive?.content == "Building a castle" }
    }

    @Test
    fun `V6 an image chosen by the settings' camera button is cut and sent as the room's avatar, which settings and timeline show`() = runComposeUiTest {
        openRoomSettings()
        // The avatar button appears only once the settings have loaded the user's rights in the
        // room.
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithContentDescription("Change avatar").fetchSemanticsNodes().isNotEmpty() }
        // A 3 by 2 RGB image written as PNG to a temporary file that is removed when the JVM
        // exits.
        val png = File.createTempFile("room", ".png").apply { deleteOnExit(); ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", this) }
        val viewScope = CoroutineScope(Dispatchers.Default) // ends with the test, as the view's scope ends with the view
        // A settings viewmodel resolved from the koin with a scope owned by the test. Its avatar
        // cutter is given the image the way the camera button's file dialog would give it.
        val avatar = koin.get<RoomSettingsViewModel> { parametersOf(viewScope) }.changeRoomAvatarViewModel
        avatar.openAvatarCutter(LocalFileDescriptor(png)) // as the camera button's file dialog hands the chosen image on
        // The window's Accept button becomes enabled once the cutter has loaded the image.
        waitUntil(timeoutMillis = 15_000) { runCatching { onNodeWithText("Accept").assertIsEnabled() }.isSuccess }
        onNodeWithText("Accept").performClick()
        // First the server must hold an avatar URL, then the viewmodel must show an avatar.
        waitUntil(timeoutMillis = 15_000) { serverState("m.room.avatar")?.get("url") != null }
        waitUntil(timeoutMillis = 15_000) { avatar.avatar.value != null }
        onNodeWithContentDescription("Close").performClick()
        // The timeline shows the avatar change as an event.
        waitForText("@alice:localhost changed the room's avatar")
        viewScope.cancel()
    }

    @Test
    fun `V6 once alice gives up her administrator role, the roles and the topic can't be changed any more`() = runComposeUiTest {
        openRoomSettings()
        // The role button may be below the visible part of the screen, so it is scrolled into view
        // first.
        onNodeWithText("Change role").performScrollTo().performClick()
        waitForText("Bridge Bot")
        // The first "Member" option belongs to alice, because the most powerful member is listed
        // first.
        onAllNodesWithText("Member")[0].performClick() // alice's choice, the most powerful member first
        waitUntil(timeoutMillis = 15_000) {
            // The server stores alice's power level as 0.
            serverState("m.room.power_levels")?.get("users")?.jsonObject?.get("@alice:localhost")?.jsonPrimitive?.content == "0"
        }
        // No one is listed as Administrator any more.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText("Administrator")).fetchSemanticsNodes().isEmpty() }
        onNodeWithContentDescription("Back").performClick()
        onNodeWithContentDescription("Close").performClick()
        // Closing and reopening the settings makes them load alice's reduced rights.
        onNodeWithContentDescription("Settings").performClick()
        waitForText("Chat with the Minecraft server")
        onNodeWithText("Chat with the Minecraft server").performClick()
        // Without the rights, clicking the topic gives no text field, and the avatar button is
        // gone.
        onNode(hasSetTextAction() and hasText("Chat with the Minecraft server")).assertDoesNotExist()
        onNodeWithContentDescription("Change avatar").assertDoesNotExist()
    }
}
