package de.taldevel.trixnity.client.room

import de.taldevel.trixnity.client.room.message.MessageBuilder
import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.client.store.RoomOutboxMessage
import de.taldevel.trixnity.client.store.TimelineEvent
import de.taldevel.trixnity.core.model.RoomId
import kotlinx.coroutines.flow.Flow
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

interface RoomService {
    /** All known rooms, one flow per room. */
    fun getAll(): Flow<Map<RoomId, Flow<Room?>>>

    fun getById(roomId: RoomId): Flow<Room?>

    /** Puts a message into the outbox; the sync loop sends it. Returns its transaction id. */
    suspend fun sendMessage(roomId: RoomId, builder: suspend MessageBuilder.() -> Unit): String

    /** The messages waiting to be sent (or sent and not yet seen in the timeline). */
    val outbox: Flow<List<Flow<RoomOutboxMessage<*>>>>

    /** Removes an unsent message from the outbox. */
    suspend fun cancelSendMessage(roomId: RoomId, transactionId: String)

    /** The room's stored timeline events, oldest first. */
    fun getTimeline(roomId: RoomId): Flow<List<TimelineEvent>>

    /** Timeline events that arrive from now on (all rooms). */
    fun getTimelineEventsFromNowOn(
        decryptionTimeout: Duration = 30.seconds,
        syncResponseBufferSize: Int = 4,
    ): Flow<TimelineEvent>
}
