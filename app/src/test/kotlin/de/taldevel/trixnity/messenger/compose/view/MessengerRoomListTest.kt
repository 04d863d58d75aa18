/*
 * Tests the room list of a logged-in account: creating a group, starting a direct chat, accepting
 * an invitation and joining a public group. Each test logs in through MatrixClients directly
 * rather than through the window. It then sets the route stack to the room list before setting the
 * content, so the window opens straight on that list. Results are checked both in the window and
 * on the server. The server's state is read with a session of its own, so the checks do not depend
 * on what the client has cached.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.trixnity.messenger.RouteStack
import de.taldevel.trixnity.messenger.internal.routes.TimelineRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlin.test.Test
import kotlin.test.assertEquals

/** The room list of a logged-in account against the homeserver stand-in: creating a group from its button. */
@OptIn(ExperimentalTestApi::class)
class MessengerRoomListTest : MessengerServerTest() {
    @Test
    fun `a group created from the room list's button is created on the server with its name and invitee, opened and listed`() =
        runComposeUiTest {
            // Logging in and syncing comes before the content is set; the room named Minecraft
            // appearing shows that the list has loaded.
            runBlocking { messenger.login(server.baseUrl, "alice", "alicepass").getOrThrow() }
            koin.get<RouteStack>().replaceAll(RoomListRoute)
            setContent { MessengerWindowContent(koin) }
            waitForText("Minecraft")

            // The label sits inside a merged button. Searching the unmerged tree finds the text
            // node, and a click at its centre reaches the button.
            onNodeWithText("New chat", useUnmergedTree = true).performClick()
            waitForText("Find a group")
            // hasClickAction picks the clickable entry over any other node showing the same text.
            onNode(hasText("New group") and hasClickAction()).performClick()
            waitForText("Group name (optional)")
            onNode(hasSetTextAction() and hasText("Group name (optional)")).performTextReplacement("Builders")
            // A partial name makes the window search the user directory, which returns Bob.
            onNode(hasSetTextAction() and hasText("Name or user ID")).performTextReplacement("bo")
            waitForText("Bob")
            onNode(hasText("Bob") and hasClickAction()).performClick()
            // Once picked, Bob is shown both in the search results and among the chosen members,
            // so more than one node has the text.
            waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText("Bob")).fetchSemanticsNodes().size > 1 } // picked: shown among the members
            // The confirm button carries "New group" as its content description, not as its text.
            onNodeWithContentDescription("New group", useUnmergedTree = true).performClick()
            val routes = koin.get<RouteStack>().routes
            waitUntil(timeoutMillis = 15_000) { routes.value.lastOrNull() is TimelineRoute } // the new group opens
            // The room id comes from the opened timeline's route, so the server checks look at
            // exactly the room that was created.
            val created = (routes.value.last() as TimelineRoute).roomId.full

            val state = server.state
            // A fresh password login on the server's state gives a separate access token and
            // session for reading the room.
            val session = state.session(state.login(buildJsonObject {
                put("type", "m.login.password"); put("user", "alice"); put("password", "alicepass")
            }, server.baseUrl)["access_token"]!!.jsonPrimitive.content)
            // The room name is the state event of type m.room.name with an empty state key.
            assertEquals("Builders", state.stateEvent(session, created, "m.room.name", "")["name"]!!.jsonPrimitive.content)
            val invited = (state.members(session, created, "invite", null)["chunk"] as JsonArray)
                .map { it.jsonObject["state_key"]!!.jsonPrimitive.content }
            // The invite list must hold exactly one member, Bob.
            assertEquals(listOf("@bob:localhost"), invited)

            onNodeWithContentDescription("Back").performClick()
            // Back on the list, the group is shown under its new name.
            waitForText("Builders")
        }

    @Test
    fun `a chat made with New chat is recorded as a direct chat and named after the other member, in the list and in its header`() = runComposeUiTest {
        runBlocking { messenger.login(server.baseUrl, "alice", "alicepass").getOrThrow() }
        val routes = koin.get<RouteStack>()
        routes.replaceAll(RoomListRoute)
        setContent { MessengerWindowContent(koin) }
        waitForText("Minecraft")
        onNodeWithText("New chat", useUnmergedTree = true).performClick()
        onNode(hasSetTextAction() and hasText("Name or user ID")).performTextReplacement("bo")
        waitForText("Bob")
        onNode(hasText("Bob") and hasClickAction()).performClick()
        waitUntil(timeoutMillis = 15_000) { routes.routes.value.lastOrNull() is TimelineRoute }
        waitForText("Bob") // the header
        val chat = (routes.routes.value.last() as TimelineRoute).roomId.full
        val session = server.state.session(messenger.client.value!!.api.baseClient.accessToken)
        // The m.direct account data must map Bob to an array holding only this room, which is what
        // marks the chat as direct.
        assertEquals(JsonArray(listOf(JsonPrimitive(chat))), server.state.accountData(session, "@alice:localhost", null, "m.direct")["@bob:localhost"])
        onNodeWithContentDescription("Back").performClick()
        waitForText("Bob")
        // No node may show the room id, so the list names the chat after Bob rather than falling
        // back to its id.
        assertEquals(0, onAllNodes(hasText(chat, substring = true)).fetchSemanticsNodes().size)
    }

    @Test
    fun `an invitation is accepted from the room list and a public group found by its search is joined`() = runComposeUiTest {
        runBlocking { messenger.login(server.baseUrl, "bot", "botpass").getOrThrow() }
        val routes = koin.get<RouteStack>()
        routes.replaceAll(RoomListRoute)
        setContent { MessengerWindowContent(koin) }
        // For bot, this room is an invitation, so the list shows it before bot has joined.
        waitForText("Minecraft") // an invited room, shown by the name its invitation tells
        onNodeWithText("Minecraft").performClick()
        waitForText("Accept invite")
        onNode(hasText("Confirm") and hasClickAction()).performClick()
        // Accepting joins the room and opens its timeline.
        waitUntil(timeoutMillis = 15_000) { (routes.routes.value.lastOrNull() as? TimelineRoute)?.roomId?.full == "!minecraft:localhost" }

        // Resets the stack so the next flow starts from the room list again.
        routes.replaceAll(RoomListRoute)
        onNodeWithText("New chat", useUnmergedTree = true).performClick()
        onNode(hasText("Find a group") and hasClickAction()).performClick()
        onNode(hasSetTextAction() and hasText("Search groups")).performTextReplacement("announce")
        waitForText("Announcements")
        onNode(hasText("Announcements") and hasClickAction()).performClick()
        waitUntil(timeoutMillis = 15_000) { (routes.routes.value.lastOrNull() as? TimelineRoute)?.roomId?.full == "!announcements:localhost" }

        val state = server.state
        val session = state.session(state.login(buildJsonObject {
            put("type", "m.login.password"); put("user", "bot"); put("password", "botpass")
        }, server.baseUrl)["access_token"]!!.jsonPrimitive.content)
        val joined = (state.joinedRooms(session)["joined_rooms"] as JsonArray).map { it.jsonPrimitive.content }.toSet()
        // Set equality means bot ends up in exactly these two rooms, with no others.
        assertEquals(setOf("!minecraft:localhost", "!announcements:localhost"), joined)
    }
}
