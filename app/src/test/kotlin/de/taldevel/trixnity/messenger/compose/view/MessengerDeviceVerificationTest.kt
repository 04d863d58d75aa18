/*
 * Runs SAS device verification between the messenger window and a second login of the same
 * account. compareEmojis drives both sides up to the comparison. The window logs in, and the other
 * device sets up cross-signing, starts syncing and asks to verify the window's device. The window
 * accepts, and SAS starts on one side or the other. Each test then ends the comparison in its own
 * way and waits for both the window's text and the other device's state flow.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.createExposedRepositoriesModule
import de.taldevel.trixnity.client.key
import de.taldevel.trixnity.client.login
import de.taldevel.trixnity.client.verification
import de.taldevel.trixnity.client.verification.ActiveDeviceVerification
import de.taldevel.trixnity.client.verification.ActiveDeviceVerification.State
import de.taldevel.trixnity.clientserverapi.client.AuthenticationRequest
import de.taldevel.trixnity.clientserverapi.client.UIA
import de.taldevel.trixnity.clientserverapi.model.authentication.IdentifierType
import kotlinx.coroutines.runBlocking
import org.jetbrains.exposed.sql.Database
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

/** Device verification by SAS with another device of the account: the project's client on its own store. */
@OptIn(ExperimentalTestApi::class)
class MessengerDeviceVerificationTest : MessengerServerTest() {
    /**
     * A second login of alice gives a separate device with its own in-memory store; this device
     * verifies the window's device.
     */
    private val otherDevice = runBlocking {
        MatrixClient.login(server.baseUrl, "alice", "alicepass", createExposedRepositoriesModule(Database.connect(inMemory()))).getOrThrow()
    }

    @AfterTest
    fun closeOtherDevice() = otherDevice.close() // before the messenger and the server stop

    /** The other device asks, the window accepts its request; SAS started by the window, or by the other device. */
    private fun ComposeUiTest.compareEmojis(otherStarts: Boolean): ActiveDeviceVerification {
        setContent { MessengerWindowContent(koin) }
        login("alice", "alicepass")
        waitForText("Minecraft")
        val verification = runBlocking {
            // the account's master key, which both then MAC
            val step = otherDevice.key.bootstrapCrossSigning().result.getOrThrow() as UIA.Step<*>
            step.authenticate(AuthenticationRequest.Password(IdentifierType.User("alice"), "alicepass")).getOrThrow()
            // Sync has to run so that the other device receives the window's replies to the
            // request.
            otherDevice.startSync()
            // messenger.client.value is set by the window's login above; the request targets that
            // client's device.
            otherDevice.verification.requestDeviceVerification(messenger.client.value!!.deviceId).getOrThrow()
        }
        waitForText("Device verification")
        // Next accepts the request, and the test then waits for the other device to reach Ready.
        onNodeWithText("Next").performClick()
        waitUntil(timeoutMillis = 15_000) { verification.state.value is State.Ready }
        // With otherStarts, the other device starts SAS before the window's Accept. Otherwise the
        // window starts it, and the other device waits for TheirSasStart before calling startSas.
        if (otherStarts) runBlocking { verification.startSas().getOrThrow() }
        waitForText("Accept")
        onNodeWithText("Accept").performClick()
        if (!otherStarts) {
            waitUntil(timeoutMillis = 15_000) { verification.state.value == State.TheirSasStart }
            runBlocking { verification.startSas().getOrThrow() }
        }
        waitForText("They match")
        waitUntil(timeoutMillis = 15_000) { verification.state.value is State.Compare } // the other device's key may come later
        // Both sides derive the emojis from the same secret, so each emoji name and the decimals
        // of the other device, joined by spaces, must appear in the window.
        val compare = verification.state.value as State.Compare
        assertEquals(7, compare.emojis.size)
        compare.emojis.forEach { (_, name) -> waitForText(name) }
        waitForText(compare.decimals.joinToString(" "))
        return verification
    }

    @Test
    fun `the emojis of both devices are the same, and they match on both, success on both`() = runComposeUiTest {
        val verification = compareEmojis(otherStarts = false)
        onNodeWithText("They match").performClick()
        // The other device confirms as well, and the test then waits for Done both in the window
        // and in the device's state.
        runBlocking { verification.match().getOrThrow() }
        waitForText("Verification done")
        waitUntil(timeoutMillis = 15_000) { verification.state.value == State.Done }
    }

    @Test
    fun `they do not match, cancelled on both with m_mismatched_sas`() = runComposeUiTest {
        val verification = compareEmojis(otherStarts = true)
        onNodeWithText("They don't match").performClick()
        waitForText("was cancelled")
        waitUntil(timeoutMillis = 15_000) { verification.state.value is State.Cancel }
        // byMe is false on the other device because the cancel came from the window.
        assertEquals(State.Cancel("m.mismatched_sas", "The short authentication strings do not match.", byMe = false), verification.state.value)
    }
}
