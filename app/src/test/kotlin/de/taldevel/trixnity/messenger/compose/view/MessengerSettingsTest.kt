package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.messenger.MatrixClients
import de.taldevel.trixnity.messenger.ProfileManagerImpl
import de.taldevel.trixnity.messenger.RouteStack
import de.taldevel.trixnity.messenger.internal.routes.TimelineRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.RoomSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AppearanceSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.ProfilesSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.UserSettingsRoute
import kotlinx.coroutines.runBlocking
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import java.io.File
import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals

/** The user settings' screens as the window opens them from the user settings. */
@OptIn(ExperimentalTestApi::class)
class MessengerSettingsTest : MessengerServerTest() {
    @Test
    fun `V7 the appearance settings open from the user settings and high contrast changes the theme shown and the window's`() =
        runComposeUiTest {
            routes.replaceAll(UserSettingsRoute)
            setContent { MessengerWindowContent(koin) }
            onNodeWithText("Appearance").performClick()
            waitForIdle()
            assertEquals(listOf(UserSettingsRoute, AppearanceSettingsRoute), routes.routes.value)
            val theme = onNodeWithContentDescription("Colors")
            val before = theme.captureToImage().toPixelMap().buffer
            val header = onRoot().captureToImage().toPixelMap()[5, 5]
            onNode(hasText("High contrast") and isSelectable()).assertIsNotSelected().performClick()
            waitForIdle()
            onNode(hasText("High contrast") and isSelectable()).assertIsSelected()
            assertFalse(before.contentEquals(theme.captureToImage().toPixelMap().buffer))
            // the window takes the theme too: its header's color changes
            assertNotEquals(header, onRoot().captureToImage().toPixelMap()[5, 5])
        }

    @Test
    fun `V7 the profiles settings list the profiles and delete one that is not in use`() = runComposeUiTest {
        val profileManager = koin.get<ProfileManagerImpl>()
        profileManager.createProfile("Work")
        profileManager.createProfile("Home")
        routes.replaceAll(UserSettingsRoute)
        setContent { MessengerWindowContent(koin) }
        onNodeWithText("Profiles").performClick()
        waitForIdle()
        assertEquals(listOf(UserSettingsRoute, ProfilesSettingsRoute), routes.routes.value)
        onAllNodesWithContentDescription("Delete").filter(isNotEnabled()).fetchSemanticsNodes().single()
        onAllNodesWithContentDescription("Delete").filter(isEnabled()).onFirst().performClick()
        waitForIdle()
        assertEquals(setOf("Home"), profileManager.profiles.value.keys)
        onNodeWithText("Work").assertDoesNotExist()
        onNodeWithContentDescription("Delete").assertIsNotEnabled()
    }

    @Test
    fun `V15 a room's notification level, a notification and a privacy setting hold after leaving their screen and after a restart`() =
        runComposeUiTest {
            val dir = createTempDirectory("messenger").toFile().apply { deleteOnExit() }
            fun start() = koinApplication {
                modules(messengerModules() + module { single { MatrixClients("jdbc:h2:file:${File(dir, "store").absolutePath}") } })
            }.koin
            var shown by mutableStateOf(start())
            val alice = runBlocking { shown.get<MatrixClients>().login(server.baseUrl, "alice", "alicepass").getOrThrow().userId }
            setContent { key(shown) { MessengerWindowContent(shown) } }
            fun option(text: String) = onNode(hasText(text) and isSelectable())
            /** Leaves the screen shown by [back] and opens it again by clicking [reopen], once it shows. */
            fun leaveAndReopen(back: String, reopen: String, shows: String) {
                onNodeWithContentDescription(back).performClick()
                waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText(reopen) or hasContentDescription(reopen)).fetchSemanticsNodes().isNotEmpty() }
                onNode(hasText(reopen) or hasContentDescription(reopen)).performClick()
                waitForText(shows)
            }
            /** Opens the room's settings and the notification and privacy settings, choosing first where [choose]. */
            fun openEach(choose: Boolean) {
                shown.get<RouteStack>().replaceAll(RoomListRoute, TimelineRoute(alice, RoomId("!minecraft:localhost"), null), RoomSettingsRoute)
                waitForText("No notifications")
                if (choose) { option("Off").performClick(); leaveAndReopen("Close", "Settings", "No notifications") }
                option("Off").assertIsSelected()
                shown.get<RouteStack>().replaceAll(UserSettingsRoute)
                onNodeWithText("Notifications").performClick()
                waitForText("Nothing")
                if (choose) { option("Nothing").performClick(); leaveAndReopen("Back", "Notifications", "Nothing") }
                option("Nothing").assertIsSelected()
                onNodeWithContentDescription("Back").performClick()
                onNodeWithText("Privacy").performClick()
                waitForText("Send read receipts")
                if (choose) { option("Send read receipts").performClick(); leaveAndReopen("Back", "Privacy", "Send read receipts") }
                option("Send read receipts").assertIsNotSelected()
            }
            openEach(choose = true)
            shown.get<MatrixClients>().client.value?.close()
            shown.close()
            shown = start()
            runBlocking { shown.get<MatrixClients>().restore().getOrThrow() }
            openEach(choose = false)
            shown.get<MatrixClients>().client.value?.close()
            shown.close()
        }
}
