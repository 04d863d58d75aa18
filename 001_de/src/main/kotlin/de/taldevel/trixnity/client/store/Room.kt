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
    /** The room's display name (see [roomDisplayName]), null until the sync has told it. */
    val name: String? = null,
    /** The sync's room summary: the other members that name a room without a name, the joined and invited counts. */
    val heroes: List<UserId> = emptyList(),
    val joinedMemberCount: Long = 0,
    val invitedMemberCount: Long = 0,
)

/**
 * A room's display name as the spec computes it: its [name] (m.room.name), else its [alias] (m.room.canonical_alias),
 * else the names of its [heroes] ("A", "A and B", "A, B and C"; "A, B and 3 others" when the room has more members
 * than heroes), else "Empty room" when no one else is in it.
 */
fun roomDisplayName(name: String?, alias: String?, heroes: List<String>, joined: Long, invited: Long): String {
    name?.takeIf { it.isNotBlank() }?.let { return it }
    alias?.takeIf { it.isNotBlank() }?.let { return it }
    val others = joined + invited - 1
    if (others <= 0 || heroes.isEmpty()) return "Empty room"
    val rest = others - heroes.size
    return if (rest > 0) "${heroes.joinToString()} and $rest other${if (rest == 1L) "" else "s"}"
    else heroes.dropLast(1).joinToString().let { if (it.isEmpty()) heroes.last() else "$it and ${heroes.last()}" }
}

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
