/*
 * Checks that a room's notification level, the account-wide notification choice and the read
 * receipt setting keep their values, both after their screens are left and after the messenger
 * restarts on the same data folder. Each start builds a new Koin whose MatrixClients stores into
 * an H2 file in a temp folder. openEach sets the values on the first run. On the second run it
 * only checks them, after the first client and Koin are closed and the new one restores the
 * session from that folder.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.messenger.MatrixClients
import de.taldevel.trixnity.messenger.RouteStack
import de.taldevel.trixnity.messenger.internal.routes.TimelineRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.RoomSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.UserSettingsRoute
import kotlinx.coroutines.runBlocking
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import java.io.File
import kotlin.io.path.createTempDirectory
import kotlin.test.Test

/** The account's settings as the window keeps them: beside the profiles of a messenger over a data folder. */
@OptIn(ExperimentalTestApi::class)
class MessengerKeptSettingsTest : MessengerServerTest() {
    @Test
    fun `V15 a room's notification level, a notification and a privacy setting hold after leaving their screen and after a restart`() =
        runComposeUiTest {
            val dir = createTempDirectory("messenger").toFile()
            // Each call makes a new Koin over the same H2 file, so a later start sees what an
            // earlier one stored.
            fun start() = koinApplication {
                modules(messengerModules() + module { single { MatrixClients("jdbc:h2:file:${File(dir, "store").absolutePath}") } })
            }.koin
            // The Koin is held as Compose state, so assigning a new one recomposes the window.
            var shown by mutableStateOf(start())
            val alice = runBlocking { shown.get<MatrixClients>().login(server.baseUrl, "alice", "alicepass").getOrThrow().userId }
            // key(shown) throws away the remembered window content when the Koin changes, so no
            // screen state from the old start carries over.
            setContent { key(shown) { MessengerWindowContent(shown) } }
            // Matches only the selectable option, not other nodes that show the same words.
            fun option(text: String) = onNode(hasText(text) and isSelectable())
            /** Leaves the screen shown by [back] and opens it again by clicking [reopen], once it shows. */
            fun leaveAndReopen(back: String, reopen: String, shows: String) {
                onNodeWithContentDescription(back).performClick()
                // Navigation does not happen at once, so this waits for the target to exist; the
                // target may be a text or an icon's content description.
                waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText(reopen) or hasContentDescription(reopen)).fetchSemanticsNodes().isNotEmpty() }
                onNode(hasText(reopen) or hasContentDescription(reopen)).performClick()
                waitForText(shows)
            }
            /** Opens the room's settings and the notification and privacy settings, choosing first where [choose]. */
            fun openEach(choose: Boolean) {
                // Sets the stack directly to the room list, the Minecraft room's timeline and that
                // room's settings.
                shown.get<RouteStack>().replaceAll(RoomListRoute, TimelineRoute(alice, RoomId("!minecraft:localhost"), null), RoomSettingsRoute)
                waitForText("No notifications")
                // On the first run the option is chosen and the screen is left and reopened, so
                // the assertion below checks the kept value and not what was still on screen.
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
                // Clicking turns read receipts off, so both runs expect the option to be not
                // selected.
                if (choose) { option("Send read receipts").performClick(); leaveAndReopen("Back", "Privacy", "Send read receipts") }
                option("Send read receipts").assertIsNotSelected()
            }
            openEach(choose = true)
            // The client and the Koin are closed before the next start opens the same store.
            shown.get<MatrixClients>().client.value?.close()
            shown.close()
            shown = start()
            // restore brings back the logged-in account from the stored data, without a new login.
            runBlocking { shown.get<MatrixClients>().restore().getOrThrow() }
            openEach(choose = false)
            shown.get<MatrixClients>().client.value?.close()
            shown.close()
            dir.deleteRecursively()
        }
}
