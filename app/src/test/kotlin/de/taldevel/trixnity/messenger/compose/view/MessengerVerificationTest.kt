/*
 * Tests the account's key setup: the user is logged in through messenger from MessengerServerTest,
 * the route stack is seeded with the room list (and the self-verification), and the window is
 * driven through the bootstrap or the redo screens. The first test checks the outcome in three
 * places: the server's key query, the secret storage account data read through server.state, and
 * the client's own self-verification state. The recovery key is read off the screen and checked
 * against the stored key description. submitPassword answers the password step that creating a
 * vault asks for.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import de.taldevel.trixnity.client.verification
import de.taldevel.trixnity.client.verification.SecretStorageKey
import de.taldevel.trixnity.client.verification.VerificationService.SelfVerificationMethods
import de.taldevel.trixnity.clientserverapi.model.key.GetKeys
import de.taldevel.trixnity.core.model.events.m.secretstorage.SecretKeyEventContent
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import de.taldevel.trixnity.messenger.internal.routes.selfverification.CrossSigningBootstrapRoute
import de.taldevel.trixnity.messenger.internal.routes.selfverification.RedoSelfVerificationRoute
import de.taldevel.trixnity.messenger.internal.routes.selfverification.SelfVerificationRoute
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonPrimitive
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/** The verification of the account: the cross-signing bootstrap and redoing the self-verification with new keys. */
@OptIn(ExperimentalTestApi::class)
class MessengerVerificationTest : MessengerServerTest() {
    /**
     * Waits for the step each time, because it is used once with a wrong password and then again
     * with the right one.
     */
    private fun ComposeUiTest.submitPassword(password: String) {
        waitForText("Enter your password")
        onNode(hasSetTextAction() and hasText("Password")).performTextReplacement(password)
        onNodeWithText("Confirm").performClick()
    }

    @Test
    fun `V8 the not-verified banner opens the cross-signing bootstrap, the keys reach the homeserver after the password and the recovery key opens them`() =
        runComposeUiTest {
            // Logged in outside the window, so the room list opens with the banner for an
            // unverified account.
            val client = runBlocking { messenger.login(server.baseUrl, "alice", "alicepass").getOrThrow() }
            routes.replaceAll(RoomListRoute)
            setContent { MessengerWindowContent(koin) }
            waitForText("is not verified yet")
            onNodeWithText("The account @alice:localhost is not verified yet").performClick()
            waitForText("Create a vault")
            assertEquals(listOf(RoomListRoute, CrossSigningBootstrapRoute), routes.routes.value)
            // Creating a vault asks for the password; a wrong one shows "Invalid password" and
            // keeps the step, the right one leads to the recovery key.
            onNodeWithText("Create a vault").performClick()
            submitPassword("wrong")
            waitForText("Invalid password")
            submitPassword("alicepass")
            waitForText("Your recovery key")

            // Queries the user's own keys with an empty device set; a master key and a
            // self-signing key show the cross-signing keys were uploaded.
            val keys = runBlocking { client.api.baseClient.request(GetKeys, GetKeys.Request(mapOf(client.userId to emptySet()))).getOrThrow() }
            assertNotNull(keys.masterKeys?.get(client.userId))
            assertNotNull(keys.selfSigningKeys?.get(client.userId))
            val shown = onAllNodes(hasText(" ", substring = true)).fetchSemanticsNodes()
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }
                .filter { it.matches(Regex("[1-9A-HJ-NP-Za-km-z]{4}( [1-9A-HJ-NP-Za-km-z]{4})+")) }
            val session = server.state.session(client.api.baseClient.accessToken)
            // The default_key account data names the key id, and the key's description is stored
            // under m.secret_storage.key.<id>; unknown fields are ignored while decoding it.
            val keyId = server.state.accountData(session, "@alice:localhost", null, "m.secret_storage.default_key")["key"]!!.jsonPrimitive.content
            val description = Json { ignoreUnknownKeys = true }.decodeFromJsonElement(SecretKeyEventContent.serializer(),
                server.state.accountData(session, "@alice:localhost", null, "m.secret_storage.key.$keyId"))
            // The decoded key must match the stored description, so the key shown is the one that
            // opens the vault.
            assertTrue(SecretStorageKey.check(SecretStorageKey.decodeRecoveryKey(shown.joinToString(" ")), description))

            // After confirming and Next the bootstrap route is popped; the client must then report
            // AlreadyCrossSigned and the banner must go.
            onNodeWithText("I have stored the recovery key safely").performClick()
            onNodeWithText("Next").performClick()
            waitUntil(timeoutMillis = 15_000) { routes.routes.value == listOf(RoomListRoute) }
            assertEquals(SelfVerificationMethods.AlreadyCrossSigned, runBlocking { client.verification.selfVerificationMethods.first() })
            waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText("is not verified yet", substring = true)).fetchSemanticsNodes().isEmpty() }
        }

    @Test
    fun `V8 without recovery key and passphrase the self-verification is redone with new keys`() = runComposeUiTest {
        runBlocking { messenger.login(server.baseUrl, "bot", "botpass").getOrThrow() }
        // The self-verification lies on top of the room list, as if opened from there.
        routes.replaceAll(RoomListRoute, SelfVerificationRoute)
        setContent { MessengerWindowContent(koin) }
        waitForText("Neither recovery key nor passphrase at hand")
        // This option pushes the redo route, which warns that older encrypted messages become
        // unreadable.
        onNodeWithText("Neither recovery key nor passphrase at hand").performClick()
        waitForText("messages encrypted before can't be read")
        assertEquals(listOf(RoomListRoute, SelfVerificationRoute, RedoSelfVerificationRoute), routes.routes.value)
        onNodeWithText("Create a vault").performClick()
        // Create a vault replaces both verification routes with the bootstrap route, whose help
        // text is shown.
        waitUntil(timeoutMillis = 15_000) { routes.routes.value == listOf(RoomListRoute, CrossSigningBootstrapRoute) }
        waitForText("What is a recovery key?")
    }
}
