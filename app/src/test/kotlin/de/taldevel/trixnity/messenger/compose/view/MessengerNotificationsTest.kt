/*
 * Checks that bob's messages in the Minecraft room raise desktop notifications only while alice's
 * notification setting allows them. A listener collects every notification passed to
 * SystemNotifications. Alice logs in through the window and invites bob, who logs in with his own
 * client and joins. Bob then sends one message while All messages is chosen and one while Nothing
 * is chosen, and only the first must raise a notification.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.sysnotify.Notification
import de.taldevel.sysnotify.SystemNotifications
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.createExposedRepositoriesModule
import de.taldevel.trixnity.client.login
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.internal.routes.roomlist.NotificationSettingsRoute
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.jetbrains.exposed.sql.Database
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull

/** New messages of another member raise desktop notifications, as the notification settings chosen in the window allow. */
@OptIn(ExperimentalTestApi::class)
class MessengerNotificationsTest : MessengerServerTest() {
    private val room = RoomId("!minecraft:localhost")
    /**
     * Notifications may arrive on other threads while the test reads the list, hence a concurrent
     * list.
     */
    private val shown = CopyOnWriteArrayList<Notification>()
    /**
     * Kept as one value, so the same function object that was added can be removed after the test.
     */
    private val listener: (Notification) -> Unit = { shown += it }
    private lateinit var bob: MatrixClient

    @AfterTest
    fun closeBob() {
        SystemNotifications.listeners -= listener
        // bob is set only once the test reaches his login, so a failure before that leaves it
        // unset.
        if (::bob.isInitialized) bob.close()
    }

    private fun bobSends(body: String) = runBlocking {
        bob.api.room.sendMessageEvent(room, "m.room.message", buildJsonObject { put("msgtype", "m.text"); put("body", body) },
            UUID.randomUUID().toString()).getOrThrow()
    }

    @Test
    fun `V15 bob's message raises a notification with all messages chosen and none with nothing`() = runComposeUiTest {
        SystemNotifications.listeners += listener
        setContent { MessengerWindowContent(koin) }
        login("alice", "alicepass")
        waitForText("Minecraft")
        // Bob can join the room only after alice's invite.
        runBlocking { messenger.client.value!!.api.room.inviteUser(room, UserId("@bob:localhost")).getOrThrow() }
        bob = runBlocking {
            MatrixClient.login(server.baseUrl, "bob", "bobpass", createExposedRepositoriesModule(Database.connect(inMemory()))).getOrThrow()
                .also { it.api.room.joinRoom(room).getOrThrow() }
        }
        routes.push(NotificationSettingsRoute)
        waitForText("All messages")
        onNode(hasText("All messages") and isSelectable()).performClick()
        bobSends("first")
        // A notification's body is the sender's name followed by the text.
        waitUntil(timeoutMillis = 15_000) { shown.any { it.body == "Bob: first" } }
        onNode(hasText("Nothing") and isSelectable()).performClick()
        val second = bobSends("second").eventId
        // the message has reached alice's client, and its notifier has had a moment to pass it over
        runBlocking { messenger.client.value!!.room.getTimeline(room).first { events -> events.any { it.eventId == second } } }
        // The pause leaves time for a late notification, which the assertion below would catch.
        Thread.sleep(1_000)
        // Only bob's notifications are compared, so others raised during the test do not count.
        assertEquals(listOf("Bob: first"), shown.map { it.body }.filter { it.startsWith("Bob: ") })
        val first = shown.single { it.body == "Bob: first" }
        // The title of the notification is the room's name.
        assertEquals("Minecraft", first.title)
        assertNotNull(first.icon)
    }
}
