package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.createExposedRepositoriesModule
import de.taldevel.trixnity.client.login
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import org.jetbrains.exposed.sql.Database
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

/** A verification request of another device of the account, sent through the homeserver stand-in. */
@OptIn(ExperimentalTestApi::class)
class MessengerDeviceVerificationTest : MessengerServerTest() {
    private val otherDevice = runBlocking {
        MatrixClient.login(server.baseUrl, "alice", "alicepass", createExposedRepositoriesModule(Database.connect(inMemory()))).getOrThrow()
    }

    @AfterTest
    fun closeOtherDevice() = otherDevice.close() // before the messenger and the server stop

    @Test
    fun `a request of another device opens the verification, accepting sends ready, and SAS ends cancelled`() = runComposeUiTest {
        setContent { MessengerWindowContent(koin) }
        login("alice", "alicepass")
        waitForText("Minecraft")
        val messengerDevice = messenger.client.value!!.deviceId
        runBlocking {
            otherDevice.api.user.sendToDevice("m.key.verification.request", mapOf("@alice:localhost" to mapOf(messengerDevice to buildJsonObject {
                put("from_device", otherDevice.deviceId)
                putJsonArray("methods") { add(JsonPrimitive("m.sas.v1")) }
                put("transaction_id", "verify-1")
                put("timestamp", System.currentTimeMillis())
            }))).getOrThrow()
        }
        waitForText("Device verification")
        onNodeWithText("Next").performClick()
        waitForText("Accept")
        val toDevice = runBlocking { otherDevice.api.sync.sync(null, 0).getOrThrow().toDevice?.events.orEmpty() }
        val ready = toDevice.single { it["type"]?.jsonPrimitive?.content == "m.key.verification.ready" }
        assertEquals("verify-1", ready["content"]!!.jsonObject["transaction_id"]!!.jsonPrimitive.content)
        assertEquals(messengerDevice, ready["content"]!!.jsonObject["from_device"]!!.jsonPrimitive.content)
        onNodeWithText("Accept").performClick()
        waitForText("SAS is not available")
    }
}
