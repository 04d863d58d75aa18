/*
 * Runs the add-account flow once for each login method the HomeServer is started with ("sso",
 * "oauth2", "oauth2-device"), from typing the server address to a synced room list and a logged-in
 * client. The system property messenger.browser points the messenger's opener at a shell script
 * that appends every address it gets to the file opened. browse reads the first line of that file,
 * or an address read off the screen, and fetches it with redirects followed, acting as the user's
 * browser. test swaps the shared server, drives the window to the expected route, runs the test's
 * block and then checks the result.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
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
import net.braralia.homeserver.HomeServer
import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * Adding an account with the login method that the homeserver stand-in offers, from the add-account screen to the room
 * list. The desktop has no BROWSE action here: the messenger's opener hands the address to its command (the setting
 * `messenger.browser`), a script that writes it down; the browser is an HTTP client that follows it.
 */
@OptIn(ExperimentalTestApi::class)
class MessengerSsoLoginTest : MessengerServerTest() {
    /**
     * Holds the addresses the opener was given, one per line, so browse takes only the first.
     */
    private val opened = File.createTempFile("opened", ".txt").apply { deleteOnExit() }
    private val browser = File.createTempFile("browser", ".sh").apply {
        deleteOnExit()
        // The script appends its first argument, quoted, to the file; the file's path is
        // single-quoted inside the script so spaces in it survive.
        writeText("#!/bin/sh\necho \"$1\" >> '${opened.path}'\n")
        // Without the execute bit the opener could not run the script as a command.
        setExecutable(true)
    }

    init {
        // Set when the instance is built, so it is in place before test starts the window;
        // noBrowser clears it after each test, and the last test overrides it before calling test.
        System.setProperty("messenger.browser", browser.path)
    }

    @AfterTest
    fun noBrowser() {
        System.clearProperty("messenger.browser")
    }

    /** From a new profile: the server's address, Next, and the login step that the server's [login] methods open. */
    private fun test(login: String, step: Route, block: ComposeUiTest.() -> Unit) = runComposeUiTest {
        // Replaces the server inherited from MessengerServerTest with one offering only the given
        // login method; server.baseUrl then reads the new server's address.
        server.stop()
        server = HomeServer.start(0, login = login)
        setContent { MessengerWindowContent(koin) }
        // Creating the profile after setContent takes the window to the add-account screen with
        // its Server field, as MessengerStartTest shows.
        koin.get<ProfileManagerImpl>().createProfile("test")
        onNode(hasSetTextAction() and hasText("Server")).performTextReplacement(server.baseUrl)
        onNodeWithText("Next").performClick()
        // The top of the route stack must equal step, e.g. "sso" must open SSOLoginRoute; any
        // other route times out here after 15 s.
        waitUntil(timeoutMillis = 15_000) { routes.routes.value.lastOrNull() == step }
        block()
        // The room's name in the room list shows that the login and a sync finished; no user name
        // is typed in any test, so the user id comes from the server's sign-in.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText("Minecraft")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(UserId("@alice:localhost"), messenger.client.value?.userId)
    }

    /** The browser: opens the address handed to its command, or [uri], and follows the redirects. */
    private fun ComposeUiTest.browse(uri: String? = null) {
        // With no uri given, waits until the script has written something, which shows the opener
        // ran.
        waitUntil(timeoutMillis = 15_000) { uri != null || opened.readText().isNotBlank() }
        // Redirect.NORMAL follows redirects except from https to http; the last page must answer
        // 200, and its body becomes the assertion's message when it does not.
        val response = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
            .send(HttpRequest.newBuilder(URI(uri ?: opened.readLines().first())).build(), HttpResponse.BodyHandlers.ofString())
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
            // The device login shows its verification address, containing /oauth2/device/verify,
            // before its open button is used.
            waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText("/oauth2/device/verify", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            onNodeWithText("Open login page").performClick()
            browse()
        }

    @Test
    fun `without any opener the login page's address is shown to open by hand and the login goes on`() {
        // Points the opener at a file that does not exist, so opening fails and the window must
        // show the address instead.
        System.setProperty("messenger.browser", File(browser.parentFile, "no-such-browser").path)
        test("oauth2-device", OAuth2DeviceAuthorizationLoginRoute) {
            waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText("/oauth2/device/verify", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            onNodeWithText("Open login page").performClick()
            // Matches a text holding the server's address inside a container that also holds the
            // instruction, so only the address next to that instruction counts.
            val address = hasText(server.baseUrl, substring = true) and
                hasAnyAncestor(hasAnyDescendant(hasText("Open this address in a browser by hand:")))
            waitUntil(timeoutMillis = 15_000) { onAllNodes(address).fetchSemanticsNodes().isNotEmpty() }
            // The Text property is a list of strings; joining them gives the whole address, which
            // browse then uses without waiting for the file.
            val uri = onNode(address).fetchSemanticsNode().config[SemanticsProperties.Text].joinToString("")
            onNodeWithText("OK").performClick()
            browse(uri)
        }
    }
}

