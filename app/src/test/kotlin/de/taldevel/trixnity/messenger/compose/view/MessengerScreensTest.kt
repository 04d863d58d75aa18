/*
 * Tests the screens around an account: the start and first sync after a password login, a profile
 * reopening a stored session or a broken store, verifying this device with a recovery key, and
 * sharing text into a room. Most tests use the fixture's in-memory client and koin. The
 * stored-session test builds its own MatrixClients and koin for each store, because it needs H2
 * file databases that outlive a single client. Flows are checked by the final state of the route
 * stack or by reading the client itself.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.client.verification
import de.taldevel.trixnity.client.verification.VerificationService.SelfVerificationMethods
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.events.m.room.RoomMessageEventContent
import de.taldevel.trixnity.messenger.InitializationFailure
import de.taldevel.trixnity.messenger.MatrixClients
import de.taldevel.trixnity.messenger.ProfileManagerImpl
import de.taldevel.trixnity.messenger.internal.navigation.Route
import de.taldevel.trixnity.messenger.internal.routes.ShareDataRoute
import de.taldevel.trixnity.messenger.internal.routes.SyncRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import de.taldevel.trixnity.messenger.internal.routes.root.MatrixClientInitializationRoute
import de.taldevel.trixnity.messenger.internal.routes.root.PasswordLoginRoute
import de.taldevel.trixnity.messenger.util.SharedData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import java.io.File
import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertEquals

/** The messenger's screens around the account: its start and first sync, self-verification and sharing into a room. */
@OptIn(ExperimentalTestApi::class)
class MessengerScreensTest : MessengerServerTest() {
    @Test
    fun `V3 the password login starts the client and shows the initial sync, then the room list`() = runComposeUiTest {
        // A thread-safe list, because the collector may add entries on another thread while the
        // test thread reads it.
        val shown = java.util.concurrent.CopyOnWriteArrayList<Route?>()
        val watch = CoroutineScope(Dispatchers.Unconfined)
        // Unconfined with UNDISPATCHED starts the collector at once, so it records the top of the
        // stack from the first route onward.
        watch.launch(start = CoroutineStart.UNDISPATCHED) { routes.routes.collect { shown += it.lastOrNull() } }
        setContent { MessengerWindowContent(koin) }
        login("alice", "alicepass")
        waitForText("Minecraft")
        watch.cancel()
        // Routes shown before the password login are dropped, and repeats are removed, leaving the
        // order in which each screen first appeared.
        val path = shown.dropWhile { it != PasswordLoginRoute }.distinct()
        assertEquals(listOf(PasswordLoginRoute, MatrixClientInitializationRoute, SyncRoute, RoomListRoute), path)
    }

    @Test
    fun `V3 a profile selection restores the session an earlier run stored, a broken store shows why and retries`() {
        val dir = createTempDirectory("messenger")
        val stored = "jdbc:h2:file:$dir/stored"
        // Logs alice in once with a file store and then closes the client, so the store holds a
        // session as an earlier run would have left it.
        runBlocking { MatrixClients(stored).login(server.baseUrl, "alice", "alicepass").getOrThrow().close() }
        // An H2 file URL keeps its data in a file ending in .mv.db. Writing text there gives the
        // second store something H2 cannot open as a database.
        File("$dir/broken.mv.db").writeText("not a database")
        // Each pair is a store and the text the window must show for it: the room list for the
        // stored session, an error for the broken one.
        for ((store, shows) in listOf(stored to "Minecraft", "jdbc:h2:file:$dir/broken" to "An error has occurred")) {
            val clients = MatrixClients(store)
            // A koin of its own for each store, so the window resolves this store's clients.
            val koin = koinApplication { modules(messengerModules() + module { single { clients } }) }.koin
            try {
                runComposeUiTest {
                    setContent { MessengerWindowContent(koin) }
                    koin.get<ProfileManagerImpl>().createProfile("test")
                    waitForText(shows)
                    if (clients.client.value == null) { // the store mended, the retry finds no session in it
                        val error = koin.get<InitializationFailure>().error.value
                        // The window shows at least the first line of the recorded initialization
                        // error.
                        onNodeWithText(error.lines().first(), substring = true).assertExists()
                        File("$dir/broken-test.mv.db").delete() // the profile took the store over
                        onNodeWithText("Try again").performClick()
                        waitForText("Server")
                    }
                }
            } finally {
                // Closes this case's client and koin even if the UI test fails, so the next store
                // starts fresh.
                clients.client.value?.close()
                koin.close()
            }
        }
        dir.toFile().deleteRecursively()
    }

    @Test
    fun `V8 an account with secret storage verifies this device with its recovery key, a wrong key is shown`() =
        runComposeUiTest {
            setContent { MessengerWindowContent(koin) }
            login("bot", "botpass")
            // For this account the window first asks for the passphrase; the button switches to
            // recovery-key entry.
            waitForText("Passphrase")
            onNodeWithText("Recovery key").performClick()
            val key = onNode(hasSetTextAction() and hasText("Recovery key"))
            // A key the account does not accept, which must produce an error.
            key.performTextReplacement("EsTE cRuh 66ky LZCh CV29 8ALv dSoi Ag86 hb83 M8gz thEt s9Qi")
            onNodeWithText("Verify").performClick()
            waitForText("The recovery key is wrong")
            // The key the account accepts; after verification only the room list is left on the
            // stack.
            key.performTextReplacement("EsTE cRuh 66ky LZCh CV29 8ALv dSoi Ag86 hb83 M8gz thEt s9Qh")
            onNodeWithText("Verify").performClick()
            waitUntil(timeoutMillis = 15_000) { routes.routes.value == listOf(RoomListRoute) }
            val client = messenger.client.value!!
            // The client itself must now report this device as cross-signed.
            assertEquals(SelfVerificationMethods.AlreadyCrossSigned, runBlocking { client.verification.selfVerificationMethods.first() })
        }

    @Test
    fun `V10 shared text is shown with the rooms and sent into the chosen one`() = runComposeUiTest {
        val client = runBlocking { messenger.login(server.baseUrl, "alice", "alicepass").getOrThrow() }
        // The share route sits on top of the room list, as it does when data comes from outside
        // the app.
        routes.replaceAll(RoomListRoute, ShareDataRoute(SharedData.PlainText("a link from outside")))
        setContent { MessengerWindowContent(koin) }
        waitForText("a link from outside")
        // Matches Minecraft only inside the share view, where an ancestor also shows the shared
        // text, not the Minecraft entry in the list behind it.
        val inShare = hasText("Minecraft") and hasAnyAncestor(hasAnyDescendant(hasText("a link from outside")))
        waitUntil(timeoutMillis = 15_000) { onAllNodes(inShare).fetchSemanticsNodes().isNotEmpty() }
        onNode(inShare).performClick()
        onNodeWithText("Send").performClick()
        // Sending removes the share route from the stack.
        waitUntil(timeoutMillis = 15_000) { routes.routes.value == listOf(RoomListRoute) }
        runBlocking { // sent through the client: it comes back in the room's timeline
            withTimeout(15_000) {
                // Waits until the room's timeline holds a message whose body is the shared text.
                client.room.getTimeline(RoomId("!minecraft:localhost")).first { events ->
                    events.any { (it.content?.getOrNull() as? RoomMessageEventContent)?.body == "a link from outside" }
                }
            }
        }
    }
}
