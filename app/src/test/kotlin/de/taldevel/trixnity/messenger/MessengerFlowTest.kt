package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.createExposedRepositoriesModule
import de.taldevel.trixnity.client.login
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.client.room.message.text
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.events.m.room.RoomMessageEventContent
import de.taldevel.trixnity.messenger.viewmodel.connecting.AddMatrixAccountState
import de.taldevel.trixnity.messenger.viewmodel.connecting.AddMatrixAccountViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.connecting.PasswordLoginViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.RoomHeaderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.AccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModelImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.braralia.homeserver.HomeServer
import org.jetbrains.exposed.sql.Database
import java.util.UUID
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

class MessengerFlowTest {
    private val server = HomeServer.start(0)
    private val scope = CoroutineScope(SupervisorJob())
    private val messenger = MatrixClients("jdbc:h2:mem:${UUID.randomUUID()};DB_CLOSE_DELAY=-1")
    private val room = RoomId("!minecraft:localhost")

    @AfterTest
    fun stop() {
        scope.cancel()
        messenger.client.value?.close()
        server.stop()
    }

    private fun test(block: suspend CoroutineScope.() -> Unit) = runBlocking { withTimeout(30_000) { block() } }

    /** The add-account and password-login steps as the views drive them; returns the login's end state. */
    private suspend fun login(serverUrl: String, username: String, password: String): AddMatrixAccountState {
        val chosenServer = MutableStateFlow<String?>(null)
        AddMatrixAccountViewModelImpl(messenger, { chosenServer.value = it }, {}).apply {
            this.serverUrl.update(serverUrl)
            passwordLogin()
        }
        val loggedIn = MutableStateFlow(false)
        val passwordLogin = PasswordLoginViewModelImpl(chosenServer.value!!, messenger, scope, { loggedIn.value = true }, {})
        passwordLogin.username.update(username)
        passwordLogin.password.update(password)
        passwordLogin.canLogin.first { it }
        passwordLogin.tryLogin()
        return passwordLogin.addMatrixAccountState.first { it is AddMatrixAccountState.Success || it is AddMatrixAccountState.Failure }
            .also { assertEquals(it is AddMatrixAccountState.Success, loggedIn.value) }
    }

    @Test
    fun `log in, see the room, read the other user's message and send one that they receive`() = test {
        val bot = MatrixClient.login(server.baseUrl, "bot", "botpass",
            createExposedRepositoriesModule(Database.connect("jdbc:h2:mem:${UUID.randomUUID()};DB_CLOSE_DELAY=-1"))).getOrThrow()
        try {
            bot.api.room.joinRoom(room).getOrThrow()
            bot.startSync()
            bot.room.sendMessage(room) { text("hello alice") }
            bot.room.outbox.first { it.isEmpty() }

            assertEquals(AddMatrixAccountState.Success, login(server.baseUrl, "alice", "alicepass"))
            val alice = messenger.client.value!!
            val selected = MutableStateFlow<RoomId?>(null)
            val roomList = RoomListViewModelImpl(alice, scope, object : AccountViewModel {
                override fun openUserSettings() {}
                override fun openAppInfo() {}
            }) { selected.value = it }
            val element = roomList.elements.first { list -> list.any { it.roomId == room } }.single { it.roomId == room }
            assertEquals("Minecraft", element.roomName.first { it == "Minecraft" })
            assertEquals("hello alice", element.lastMessage.first { it != null })
            roomList.selectRoom(room)

            val timeline = TimelineViewModelImpl(alice, selected.value!!, scope, object : RoomHeaderViewModel {
                override val usersTyping = MutableStateFlow<String?>(null)
            })
            val message = timeline.elements.first { it.isNotEmpty() }.last()
            assertEquals(bot.userId, message.sender.value?.userId)
            assertEquals("hello alice", (message.element.value as RoomMessageTimelineElementViewModel.TextBased.Text).body)

            val received = async { bot.room.getTimelineEventsFromNowOn().first { it.sender == alice.userId } }
            timeline.inputAreaViewModel.message.update("hello bot")
            timeline.inputAreaViewModel.sendMessage()
            assertEquals("", timeline.inputAreaViewModel.message.value.text)
            assertEquals("hello bot", (received.await().content?.getOrNull() as RoomMessageEventContent).body)
            assertEquals("hello bot", timeline.elements.first { it.last().isByMe }.last()
                .let { (it.element.value as RoomMessageTimelineElementViewModel.TextBased.Text).body })
        } finally {
            bot.close()
        }
    }

    @Test
    fun `wrong password and unknown server are shown`() = test {
        assertEquals(AddMatrixAccountState.Failure("Wrong user name or password."), login(server.baseUrl, "alice", "wrong"))
        val unused = HomeServer.start(0).also { it.stop() }.baseUrl
        assertEquals(AddMatrixAccountState.Failure("Unknown server: no Matrix homeserver answers at this address."),
            login(unused, "alice", "alicepass"))
    }
}
