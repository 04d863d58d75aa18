package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.createExposedRepositoriesModule
import de.taldevel.trixnity.client.login
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.client.room.message.text
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.events.m.room.RoomMessageEventContent
import de.taldevel.trixnity.messenger.internal.routes.TimelineRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import de.taldevel.trixnity.messenger.viewmodel.connecting.AddMatrixAccountState
import de.taldevel.trixnity.messenger.viewmodel.connecting.AddMatrixAccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.PasswordLoginViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel.TextBased
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.braralia.homeserver.HomeServer
import org.jetbrains.exposed.sql.Database
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import java.util.UUID
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class MessengerFlowTest {
    private val server = HomeServer.start(0)
    private val messenger = MatrixClients("jdbc:h2:mem:${UUID.randomUUID()};DB_CLOSE_DELAY=-1")
    private val koin = koinApplication { modules(messengerCoreModule(), module { single { messenger } }) }.koin
    private val routes = koin.get<RouteStack>()
    private val room = RoomId("!minecraft:localhost")

    @AfterTest
    fun stop() {
        koin.close()
        messenger.client.value?.close()
        server.stop()
    }

    private fun test(block: suspend CoroutineScope.() -> Unit) = runBlocking { withTimeout(30_000) { block() } }

    /** The viewmodel of the newest route, as the views' component store gets it. */
    private inline fun <reified T : Any> screen(): T = KoinComponentFactory(koin).create(T::class, setOf(routes.routes.value.last())).value

    /** From a new profile through the add-account and password-login steps; returns the login's end state. */
    private suspend fun login(serverUrl: String, username: String, password: String): AddMatrixAccountState {
        koin.get<ProfileManagerImpl>().createProfile("test")
        screen<AddMatrixAccountViewModel>().apply {
            this.serverUrl.update(serverUrl)
            passwordLogin()
        }
        val passwordLogin = screen<PasswordLoginViewModel>()
        passwordLogin.username.update(username)
        passwordLogin.password.update(password)
        passwordLogin.canLogin.first { it }
        passwordLogin.tryLogin()
        return passwordLogin.addMatrixAccountState.first { it is AddMatrixAccountState.Success || it is AddMatrixAccountState.Failure }
    }

    private fun TimelineViewModel.bodies() = elements.value.map { (it.element.value as TextBased.Text).body }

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
            assertEquals(listOf(RoomListRoute), routes.routes.value)
            val roomList = screen<RoomListViewModel>()
            val element = roomList.elements.first { list -> list.any { it.roomId == room } }.single { it.roomId == room }
            assertEquals("Minecraft", element.roomName.first { it == "Minecraft" })
            assertEquals("hello alice", element.lastMessage.first { it != null })
            roomList.selectRoom(room)

            assertEquals(room, assertIs<TimelineRoute>(routes.routes.value.last()).roomId)
            val timeline = screen<TimelineViewModel>()
            val message = timeline.elements.first { it.isNotEmpty() }.last()
            assertEquals(bot.userId, message.sender.value?.userId)
            assertEquals("hello alice", timeline.bodies().last())

            val received = async { bot.room.getTimelineEventsFromNowOn().first { it.sender != bot.userId } }
            timeline.inputAreaViewModel.message.update("hello bot")
            timeline.inputAreaViewModel.sendMessage()
            assertEquals("", timeline.inputAreaViewModel.message.value.text)
            assertEquals("hello bot", (received.await().content?.getOrNull() as RoomMessageEventContent).body)
            timeline.elements.first { it.last().isByMe }
            assertEquals(listOf("hello alice", "hello bot"), timeline.bodies().takeLast(2))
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
