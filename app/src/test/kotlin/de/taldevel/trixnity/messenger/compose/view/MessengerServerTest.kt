/*
 * Fixture for the window tests: a test homeserver, a messenger with its own in-memory store, and a
 * koin built from messengerModules plus that messenger. Everything is created when the test object
 * is built, and stop() releases it after each test. waitForText and login are the shared steps the
 * subclasses drive the window with. login expects the window to be showing already, because it
 * relies on the window reacting to the newly created profile.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import de.taldevel.trixnity.messenger.MatrixClients
import de.taldevel.trixnity.messenger.ProfileManagerImpl
import de.taldevel.trixnity.messenger.RouteStack
import net.braralia.homeserver.HomeServer
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import java.util.UUID
import kotlin.test.AfterTest

/** The window tests' fixture: the homeserver stand-in (a test may start another in its place), an in-memory messenger
 * and the window's koin with it. */
@OptIn(ExperimentalTestApi::class)
abstract class MessengerServerTest {
    /**
     * Port 0 lets the server choose a free port. The property is a var, so a subclass can start a
     * different server in its place.
     */
    protected var server = HomeServer.start(0)
    protected val messenger = MatrixClients(inMemory())
    /**
     * The extra module makes this messenger the MatrixClients instance that the window resolves.
     */
    protected val koin = koinApplication { modules(messengerModules() + module { single { messenger } }) }.koin
    protected val routes = koin.get<RouteStack>()

    /**
     * A random name gives each database its own store. DB_CLOSE_DELAY=-1 keeps an H2 in-memory
     * database alive while no connection is open.
     */
    protected fun inMemory() = "jdbc:h2:mem:${UUID.randomUUID()};DB_CLOSE_DELAY=-1"

    @AfterTest
    fun stop() {
        // Closes the client first, then the koin, then the server it talks to.
        messenger.client.value?.close()
        koin.close()
        server.stop()
    }

    protected fun ComposeUiTest.waitForText(text: String) =
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** From a new profile through the add-account and password-login steps of the window. */
    protected fun ComposeUiTest.login(username: String, password: String, serverUrl: String = server.baseUrl) {
        // Creating the profile moves the window to the add-account step.
        koin.get<ProfileManagerImpl>().createProfile("test")
        onNode(hasSetTextAction() and hasText("Server")).performTextReplacement(serverUrl)
        onNodeWithText("Next").performClick()
        waitForText("Username")
        onNode(hasSetTextAction() and hasText("Username")).performTextReplacement(username)
        onNode(hasSetTextAction() and hasText("Password")).performTextReplacement(password)
        // Excluding nodes with a set-text action leaves only the button, not a text field with the
        // same text.
        val logIn = hasText("Log in") and !hasSetTextAction() and isEnabled() // enabled once the viewmodel has both
        waitUntil(timeoutMillis = 15_000) { onAllNodes(logIn).fetchSemanticsNodes().isNotEmpty() }
        onNode(logIn).performClick()
    }
}
