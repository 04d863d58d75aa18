/*
 * Tests the window's start screens with the koin and routes of MessengerServerTest: creating a
 * profile, rejecting a duplicate name, keeping profiles and an account across a restart, and the
 * first states of the password login, the authentication password step and the user settings. Most
 * tests seed the route stack with replaceAll and open one screen directly instead of walking the
 * whole flow. Two tests build their own Koin whose MatrixClients uses a file-backed H2 database in
 * a fresh temp directory, so a second start reads what the first one wrote.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.trixnity.messenger.MatrixClients
import de.taldevel.trixnity.messenger.ProfileManagerImpl
import de.taldevel.trixnity.messenger.RouteStack
import de.taldevel.trixnity.messenger.internal.routes.roomlist.DeviceSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.UserSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.root.AddMatrixAccountRoute
import de.taldevel.trixnity.messenger.internal.routes.root.PasswordLoginRoute
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepPasswordRoute
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertEquals

/** The messenger window as the start builds it: the views' module and the core stand-in, one screen per job (the
 * account, room list and room: MessengerWindowFlowTest). */
@OptIn(ExperimentalTestApi::class)
class MessengerStartTest : MessengerServerTest() {
    @Test
    fun `V1 the start shows the profile creation, which needs a name and then opens adding an account`() =
        runComposeUiTest {
            setContent { MessengerWindowContent(koin) }
            // While the name field is empty the button is disabled; typing a name enables it.
            onNodeWithText("Create profile").assertIsNotEnabled()
            onNode(hasSetTextAction()).performTextInput("Work")
            onNodeWithText("Create profile").assertIsEnabled().performClick()
            waitForIdle()
            // The profiles must be exactly {"Work"}, and the stack holds only the add-account
            // route, whose Server field is shown.
            assertEquals(setOf("Work"), koin.get<ProfileManagerImpl>().profiles.value.keys)
            assertEquals(listOf(AddMatrixAccountRoute), routes.routes.value)
            onNodeWithText("Server").assertExists()
        }

    @Test
    fun `V1 the profiles created in one run are offered in the next`() = runComposeUiTest {
        val store = File(createTempDirectory().toFile(), "store")
        // Each call builds a new Koin from messengerModules plus a MatrixClients single bound to
        // the same H2 file URL, so two calls act like two runs of the app.
        fun start() = koinApplication { modules(messengerModules() + module { single { MatrixClients("jdbc:h2:file:$store") } }) }.koin
        // The profile is created through one Koin and the window gets another, so "Work" can only
        // appear if it was read back from the file store.
        start().get<ProfileManagerImpl>().createProfile("Work")
        setContent { MessengerWindowContent(start()) }
        onNodeWithText("Work").assertExists()
    }

    @Test
    fun `V1 a profile name that exists keeps the creation open with its message until another name is given`() =
        runComposeUiTest {
            koin.get<ProfileManagerImpl>().createProfile("Work")
            // With no arguments the route stack is emptied, so the window offers the existing
            // profile and a way to create a new one instead of opening add-account.
            routes.replaceAll()
            setContent { MessengerWindowContent(koin) }
            onNodeWithText("Create a new profile instead").performClick()
            onNode(hasSetTextAction()).performTextInput("Work")
            onNodeWithText("Create profile").performClick()
            // Submitting a taken name keeps the screen open with the message; replacing the text
            // must clear the message before the next submit.
            onNodeWithText("A profile named Work exists already.").assertExists()
            onNode(hasSetTextAction()).performTextReplacement("Home")
            onNodeWithText("A profile named Work exists already.").assertDoesNotExist()
            onNodeWithText("Create profile").performClick()
            waitForIdle()
            // Both names now exist, and only the new profile's add-account route is on the stack.
            assertEquals(setOf("Work", "Home"), koin.get<ProfileManagerImpl>().profiles.value.keys)
            assertEquals(listOf(AddMatrixAccountRoute), routes.routes.value)
        }

    @Test
    fun `V1 a new profile asks for its own account, the first one restores its account after a restart`() =
        runComposeUiTest {
            val store = File(createTempDirectory().toFile(), "store")
            fun start() = koinApplication { modules(messengerModules() + module { single { MatrixClients("jdbc:h2:file:$store") } }) }.koin
            val before = start()
            before.get<ProfileManagerImpl>().createProfile("Work")
            // Logs "Work" into an account through the first Koin and waits for its first sync, so
            // the account is stored before that Koin closes.
            val work = runBlocking { before.get<MatrixClients>().login(server.baseUrl, "alice", "alicepass").getOrThrow() }
            waitUntil(timeoutMillis = 15_000) { work.initialSyncDone.value }
            before.get<ProfileManagerImpl>().createProfile("Home")
            // Creating "Home" selects it, and because it has no account the stack is back at
            // add-account.
            assertEquals(listOf(AddMatrixAccountRoute), before.get<RouteStack>().routes.value)
            // Closed before the second start, which opens the same H2 file.
            before.close()
            val after = start()
            setContent { MessengerWindowContent(after) }
            // "Home" has no account, so choosing it shows the Server field; selecting "Work"
            // restores its stored account and reaches the room list.
            onNodeWithText("Home").performClick()
            waitForText("Server")
            after.get<ProfileManagerImpl>().selectProfile("Work")
            waitForText("Minecraft")
            // The client and the Koin are closed before the directory is deleted, so nothing still
            // holds the database files.
            after.get<MatrixClients>().client.value?.close()
            after.close()
            store.parentFile.deleteRecursively()
        }

    @Test
    fun `V9 the password step of an authentication keeps an empty password back and closes when it is given`() =
        runComposeUiTest {
            // The settings route lies under the password step, so closing the step pops back to
            // it.
            routes.replaceAll(UserSettingsRoute, UiaStepPasswordRoute)
            setContent { MessengerWindowContent(koin) }
            onNodeWithText("Enter your password").assertExists()
            onNodeWithText("Confirm").performClick()
            // An empty password keeps the step open with this message instead of submitting.
            onNodeWithText("The password is missing.").assertExists()
            onNodeWithText("Password").performTextInput("secret")
            onNodeWithText("Confirm").performClick()
            waitForIdle()
            // Once a password is given, the step is popped and only the settings route is left.
            assertEquals(listOf(UserSettingsRoute), routes.routes.value)
        }

    @Test
    fun `V2 the password login keeps its button back until user name and password are given`() = runComposeUiTest {
        routes.replaceAll(AddMatrixAccountRoute, PasswordLoginRoute)
        setContent { MessengerWindowContent(koin) }
        // The button stays disabled with neither field filled and with only the user name.
        onNodeWithText("Log in").assertIsNotEnabled()
        onNode(hasSetTextAction() and hasText("Username")).performTextInput("alice")
        onNodeWithText("Log in").assertIsNotEnabled()
        onNode(hasSetTextAction() and hasText("Password")).performTextInput("alicepass")
        // Enabling can wait for a recomposition, so assertIsEnabled is retried through runCatching
        // for up to 5 s.
        waitUntil(timeoutMillis = 5_000) { runCatching { onNodeWithText("Log in").assertIsEnabled() }.isSuccess }
    }

    @Test
    fun `V7 the user settings list their parts and open the device settings`() = runComposeUiTest {
        routes.replaceAll(UserSettingsRoute)
        setContent { MessengerWindowContent(koin) }
        onNodeWithText("Settings").assertExists()
        onNodeWithText("Devices").performClick()
        waitForIdle()
        // Devices pushes the device settings on top of the user settings.
        assertEquals(listOf(UserSettingsRoute, DeviceSettingsRoute), routes.routes.value)
    }
}
