package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.ProfileManagerImpl
import de.taldevel.trixnity.messenger.internal.navigation.Route
import de.taldevel.trixnity.messenger.internal.routes.root.OAuth2AuthorizationCodeLoginRoute
import de.taldevel.trixnity.messenger.internal.routes.root.OAuth2DeviceAuthorizationLoginRoute
import de.taldevel.trixnity.messenger.internal.routes.root.SSOLoginRoute
import de.taldevel.trixnity.messenger.util.UriCaller
import net.braralia.homeserver.HomeServer
import org.koin.dsl.module
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * Adding an account with the login method that the homeserver stand-in offers, from the add-account screen to the room
 * list. The browser is an HTTP client that follows the address the messenger hands to the UriCaller.
 */
@OptIn(ExperimentalTestApi::class)
class MessengerSsoLoginTest : MessengerServerTest() {
    private val opened = LinkedBlockingQueue<String>()

    init {
        koin.loadModules(listOf(module { single { UriCaller { uri, _ -> opened.put(uri) } } }))
    }

    /** From a new profile: the server's address, Next, and the login step that the server's [login] methods open. */
    private fun test(login: String, step: Route, block: ComposeUiTest.() -> Unit) = runComposeUiTest {
        server.stop()
        server = HomeServer.start(0, login = login)
        setContent { MessengerWindowContent(koin) }
        koin.get<ProfileManagerImpl>().createProfile("test")
        onNode(hasSetTextAction() and hasText("Server")).performTextReplacement(server.baseUrl)
        onNodeWithText("Next").performClick()
        waitUntil(timeoutMillis = 15_000) { routes.routes.value.lastOrNull() == step }
        block()
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText("Minecraft")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(UserId("@alice:localhost"), messenger.client.value?.userId)
    }

    /** The browser: opens the address handed to the UriCaller and follows the redirects. */
    private fun browse() {
        val uri = opened.poll(15, TimeUnit.SECONDS) ?: error("no page was opened")
        val response = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
            .send(HttpRequest.newBuilder(URI(uri)).build(), HttpResponse.BodyHandlers.ofString())
        assertEquals(200, response.statusCode(), response.body())
    }

    @Test
    fun `single sign-on logs in the user the server's sign-in chose`() = test("sso", SSOLoginRoute) {
        onNodeWithText("Log in").performClick()
        browse()
    }

    @Test
    fun `OAuth2 login page with a loopback redirect`() = test("oauth2", OAuth2AuthorizationCodeLoginRoute) {
        onNodeWithText("Log in").performClick()
        browse()
    }

    @Test
    fun `OAuth2 login with another device shows the code and waits for its confirmation`() =
        test("oauth2-device", OAuth2DeviceAuthorizationLoginRoute) {
            waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText("/oauth2/device/verify", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            onNodeWithText("Open login page").performClick()
            browse()
        }
}
