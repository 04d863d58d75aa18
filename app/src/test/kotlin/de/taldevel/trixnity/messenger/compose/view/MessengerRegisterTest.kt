/*
 * Drives the window through account registration against the test homeserver and checks where the
 * route stack ends up. The register helper fills in the add-account and registration forms. Each
 * test then answers one interactive-authentication stage: a token typed into the window, a stage
 * done on the server's web page, or a stage that is cancelled. Any restart has to come before
 * register, because register reads server.baseUrl and a restarted server listens on a new port.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.createExposedRepositoriesModule
import de.taldevel.trixnity.client.login
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.ProfileManagerImpl
import de.taldevel.trixnity.messenger.internal.routes.AccountSetupRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import de.taldevel.trixnity.messenger.internal.routes.root.RegisterMatrixAccountRoute
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepRegistrationTokenRoute
import de.taldevel.trixnity.messenger.util.UriCaller
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import net.braralia.homeserver.HomeServer
import org.jetbrains.exposed.sql.Database
import org.koin.dsl.module
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlin.io.path.createTempFile
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals

/** Registering a new account from the window at the homeserver stand-in, through the authentication it asks for. */
@OptIn(ExperimentalTestApi::class)
class MessengerRegisterTest : MessengerServerTest() {
    /**
     * Last URI the window asked to open; it stays null until the first request, so a test can wait
     * for it to become non-null.
     */
    private val opened = MutableStateFlow<String?>(null)

    init {
        // Loads a UriCaller that only records the URI, so the link for the fallback stage reaches
        // the test instead of a browser.
        koin.loadModules(listOf(module { single { UriCaller { uri, _ -> opened.value = uri } } }))
    }

    /** From a new profile through the add-account step to the registration of [username]. */
    private fun ComposeUiTest.register(username: String, password: String) {
        // The content is set before the profile exists, so the window reacts to the new profile by
        // showing the add-account step with its Server field.
        setContent { MessengerWindowContent(koin) }
        koin.get<ProfileManagerImpl>().createProfile("test")
        onNode(hasSetTextAction() and hasText("Server")).performTextReplacement(server.baseUrl)
        onNodeWithText("Register a new account").performClick()
        waitForText("Registration")
        assertEquals(RegisterMatrixAccountRoute, routes.routes.value.last())
        // The registration form's submit button has the same label as the add-account button;
        // while both fields are empty it must be disabled.
        onNodeWithText("Register a new account").assertIsNotEnabled()
        onNode(hasSetTextAction() and hasText("Username")).performTextReplacement(username)
        onNode(hasSetTextAction() and hasText("Password")).performTextReplacement(password)
        // The button is enabled only once the viewmodel has both fields. runCatching turns a
        // failed assertion into false, so waitUntil keeps polling.
        waitUntil(timeoutMillis = 5_000) { runCatching { onNodeWithText("Register a new account").assertIsEnabled() }.isSuccess }
        onNodeWithText("Register a new account").performClick()
    }

    /** The homeserver stand-in again, its registration asking for the one [stage]. */
    private fun restart(stage: String) {
        server.stop()
        // The seed gives registration a single flow with just this stage, so the server asks for
        // exactly that stage after the username and password.
        val seed = createTempFile(suffix = ".json").apply { writeText("""{"registration": {"flows": [["$stage"]]}}""") }
        // Port 0 lets the server pick a free port. Because server is a var, the fixture's stop()
        // shuts down this replacement.
        server = HomeServer.start(0, seed)
    }

    @Test
    fun `register with the server's registration token, then the new account starts with its setup`() = runComposeUiTest {
        register("carol", "carolpass")

        waitForText("Enter your registration token")
        onNode(hasSetTextAction() and hasText("Registration token")).performTextReplacement("wrong")
        onNodeWithText("Submit").performClick()
        // A rejected token leaves the window on the token stage, so the token can be entered
        // again.
        waitForText("Invalid registration token")
        assertEquals(UiaStepRegistrationTokenRoute, routes.routes.value.last())

        onNode(hasSetTextAction() and hasText("Registration token")).performTextReplacement("welcome-2026")
        onNodeWithText("Submit").performClick()
        // After registration the stack is exactly the room list with the account setup on top.
        waitUntil(timeoutMillis = 30_000) { routes.routes.value == listOf(RoomListRoute, AccountSetupRoute) }
        assertEquals(UserId("@carol:localhost"), messenger.client.value?.userId)
        runBlocking {
            // A separate login with its own fresh in-memory store proves that the account exists
            // on the server with this password. That client is closed at once.
            MatrixClient.login(server.baseUrl, "carol", "carolpass", createExposedRepositoriesModule(Database.connect(inMemory())))
                .getOrThrow().close()
        }
        waitForText("Welcome")
        onNodeWithText("Next").performClick()
        // Finishing the setup pops it and leaves only the room list.
        waitUntil(timeoutMillis = 15_000) { routes.routes.value == listOf(RoomListRoute) }
    }

    @Test
    fun `a stage the window can't do is done on the server's web page, then the registration goes on`() = runComposeUiTest {
        // The window has no form for the terms stage, so it falls back to the server's web page.
        restart("m.login.terms")
        register("dave", "davepass")
        waitForText("Continue in the browser")
        onNodeWithText("Open in the browser").performClick()
        waitUntil(timeoutMillis = 5_000) { opened.value != null }
        val page = URI(opened.value!!)
        // Posts the page's own raw query back to it, doing what submitting the page in a browser
        // would do.
        val answer = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(page).POST(HttpRequest.BodyPublishers.ofString(page.rawQuery)).build(),
            HttpResponse.BodyHandlers.ofString(),
        )
        assertContains(answer.body(), "Done")
        // Once the server has the stage as done, the window carries on to the same end as the
        // token path.
        waitUntil(timeoutMillis = 30_000) { routes.routes.value == listOf(RoomListRoute, AccountSetupRoute) }
        assertEquals(UserId("@dave:localhost"), messenger.client.value?.userId)
    }

    @Test
    fun `cancelling a stage the server asks for gives up the registration`() = runComposeUiTest {
        restart("m.login.email.identity")
        register("erin", "erinpass")
        waitForText("Confirm your email address")
        onNodeWithText("Cancel").performClick()
        // Cancelling goes back to the registration form, not to the add-account step. The filled
        // form keeps its button enabled, and no client is created.
        waitUntil(timeoutMillis = 5_000) { routes.routes.value.last() == RegisterMatrixAccountRoute }
        onNodeWithText("Register a new account").assertIsEnabled()
        assertEquals(null, messenger.client.value)
    }
}
