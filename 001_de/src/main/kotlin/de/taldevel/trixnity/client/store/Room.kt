package de.taldevel.trixnity.client.store

import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.model.events.ClientEvent
import de.taldevel.trixnity.core.model.events.MessageEventContent
import de.taldevel.trixnity.core.model.events.RoomEventContent
import de.taldevel.trixnity.core.model.events.m.room.Membership
import kotlinx.serialization.Serializable
import kotlin.time.Instant

/** A room as the sync has seen it. */
@Serializable
data class Room(
    val roomId: RoomId,
    val membership: Membership = Membership.JOIN,
    val lastEventId: EventId? = null,
    val encrypted: Boolean = false,
    /** The room that replaced this one (m.room.tombstone). */
    val successor: RoomId? = null,
    /** The room's name (m.room.name), null when it has none. */
    val name: String? = null,
)

/** A member of a room. */
@Serializable
data class RoomUser(
    val roomId: RoomId,
    val userId: UserId,
    val name: String,
    val membership: Membership,
)

/** A message in the outbox; [sentAt] and [eventId] are set once the server took it. */
data class RoomOutboxMessage<T : MessageEventContent>(
    val roomId: RoomId,
    val transactionId: String,
    val content: T,
    val createdAt: Instant,
    val sentAt: Instant? = null,
    val eventId: EventId? = null,
    val sendError: String? = null,
)

/** An event of a room's timeline; [content] is the event's content (a failure if it could not be read). */
data class TimelineEvent(
    val event: ClientEvent.RoomEvent<*>,
    val content: Result<RoomEventContent>? = Result.success(event.content),
) {
    val roomId: RoomId get() = event.roomId
    val eventId: EventId get() = event.id
    val sender: UserId get() = event.sender
}
