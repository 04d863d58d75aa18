/*
 * Turns each sync response into stored timeline events and a live event stream, sends the queued
 * outbox messages, and gives callers access to rooms, the outbox and timelines.
 * TimelineEventHandler runs at timeline priority on every sync. For each joined room it stores the
 * raw event JSON under a "roomId|eventId" key, applies redactions, removes outbox entries whose
 * event has come back, and emits the decoded event. RoomServiceImpl.sendMessage only writes an
 * outbox entry. OutboxMessageSender watches that store, sends each unsent entry, and records
 * sentAt and the event id, or an error. An entry stays in the outbox until handle sees its event;
 * cancelling only works while sentAt is null.
 */
package de.taldevel.trixnity.client.room

import de.taldevel.trixnity.api.client.MatrixServerException
import de.taldevel.trixnity.client.EventHandler
import de.taldevel.trixnity.client.MatrixClientConfiguration
import de.taldevel.trixnity.client.room.message.MessageBuilder
import de.taldevel.trixnity.client.store.Room
import de.taldevel.trixnity.client.store.RoomOutboxMessage
import de.taldevel.trixnity.client.store.RoomOutboxMessageStore
import de.taldevel.trixnity.client.store.RoomStore
import de.taldevel.trixnity.client.store.RoomTimelineStore
import de.taldevel.trixnity.client.store.TimelineEvent
import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import de.taldevel.trixnity.clientserverapi.client.SyncEvents
import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.util.log
import de.taldevel.trixnity.core.serialization.events.EventContentSerializerMappings
import de.taldevel.trixnity.core.serialization.events.RoomEventSerializer
import de.taldevel.trixnity.core.serialization.events.encodeContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import java.util.UUID
import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.Instant

/** Stores the rooms' timeline events, hands them to the listeners and takes the sent messages out of the outbox. */
class TimelineEventHandler(
    private val api: MatrixClientServerApiClient,
    private val roomTimelineStore: RoomTimelineStore,
    private val roomOutboxMessageStore: RoomOutboxMessageStore,
    private val json: Json,
    mappings: EventContentSerializerMappings,
) : EventHandler {
    /**
     * Decodes raw event JSON into typed room events through the content mappings; handle and
     * getTimeline both use it.
     */
    private val serializer = RoomEventSerializer(mappings)
    /**
     * No replay: collectors only get events emitted after they subscribe. The 1024 extra slots let
     * emit return at once while slow collectors fall behind by up to that many events.
     */
    val timelineEvents = MutableSharedFlow<TimelineEvent>(extraBufferCapacity = 1024)

    override fun startInCoroutineScope(scope: CoroutineScope) = api.sync.subscribe(Priority.TIMELINE, ::handle)

    suspend fun handle(syncEvents: SyncEvents) {
        syncEvents.syncResponse.room?.join?.forEach { (roomId, room) ->
            room.timeline?.events.orEmpty().forEach { raw ->
                val event = raw.withRoomId(roomId)
                // An event without an event_id is skipped entirely: it is not stored, not matched
                // against the outbox and not emitted.
                val eventId = event.str("event_id") ?: return@forEach
                // The "roomId|eventId" key is the format getTimeline filters on and loadUntil
                // looks up. A copy that arrives through sync replaces any copy already stored.
                roomTimelineStore.update("${roomId.full}|$eventId") { event }
                // The target id is read from the top level first, then from content. If the target
                // is not stored, redactedBy is never called and the updater returns null, which
                // update treats as a delete, so nothing is added.
                if (event.str("type") == "m.room.redaction")
                    (event.str("redacts") ?: (event["content"] as? JsonObject)?.str("redacts"))?.let { redacts ->
                        roomTimelineStore.update("${roomId.full}|$redacts") { it?.redactedBy(event) }
                    }
                // Null when the event carries no transaction id. An outbox transactionId is never
                // null, so such events can only match an outbox entry by its recorded eventId.
                val transactionId = (event["unsigned"] as? JsonObject)?.str("transaction_id")
                roomOutboxMessageStore.getAll().values
                    .filter { it.transactionId == transactionId || it.eventId?.full == eventId }
                    .forEach { sent -> roomOutboxMessageStore.update(sent.transactionId) { null } }
                // The raw event is already stored and the outbox already cleared, so an event that
                // fails to decode stays in the store but is not emitted.
                val timelineEvent = runCatching { TimelineEvent(serializer.decode(json, event)) }.getOrNull()
                    ?: return@forEach
                timelineEvents.emit(timelineEvent)
            }
        }
    }

    /**
     * Every store change rescans all rooms and re-decodes the matching events; undecodable ones
     * are dropped. The trailing "|" keeps room "!a:x" from matching keys of "!a:xy".
     */
    fun getTimeline(roomId: RoomId): Flow<List<TimelineEvent>> = roomTimelineStore.getAllFlow().map { all ->
        all.filterKeys { it.startsWith("${roomId.full}|") }.values
            .mapNotNull { runCatching { TimelineEvent(serializer.decode(json, it)) }.getOrNull() }
            .sortedBy { it.event.originTimestamp }
    }

    /** Loads the room's earlier events from the server into the store, a page at a time from the newest back, until [eventId] is stored or the room's first event is reached. */
    suspend fun loadUntil(roomId: RoomId, eventId: EventId): Result<Unit> = runCatching {
        // A null token asks the server for the newest page first. Each later round continues from
        // the previous page's end token.
        var from: String? = null
        // Checked before each request, so no request is made when the event is already stored.
        while (roomTimelineStore.get("${roomId.full}|${eventId.full}") == null) {
            val page = api.room.getEvents(roomId, from, "b", 50).getOrThrow()
            // The "it ?:" keeps a copy that is already stored, for example one redacted through
            // sync, instead of overwriting it with the paged copy.
            page.chunk.forEach { raw ->
                raw.str("event_id")?.let { id -> roomTimelineStore.update("${roomId.full}|$id") { it ?: raw.withRoomId(roomId) } }
            }
            // A null end token means there are no more pages. The loop stops and the result is a
            // success even though the event was never found. A failed request escapes through
            // getOrThrow and becomes the failure result.
            from = page.end ?: break
        }
    }
}

/** Sends the outbox: each message not yet sent, in the order they were put in. */
class OutboxMessageSender(
    private val api: MatrixClientServerApiClient,
    private val roomOutboxMessageStore: RoomOutboxMessageStore,
    private val encryptionServices: List<RoomEventEncryptionService>,
    private val json: Json,
    private val mappings: EventContentSerializerMappings,
    private val config: MatrixClientConfiguration,
    private val clock: Clock,
) {
    /**
     * Messages put in before [startedAt] (left from an earlier run) wait for the run's first sync ([synced]), so that
     * what a caller clears at start is not sent.
     */
    suspend fun sendOutbox(startedAt: Instant, synced: Flow<Boolean>) {
        // The list is recomputed on every outbox change and every change of synced. For example,
        // an entry created one second before startedAt is left out while synced is false and joins
        // the list once it turns true.
        roomOutboxMessageStore.getAllFlow().combine(synced) { all, synced ->
            all.values.filter { it.isUnsent() && (synced || it.createdAt >= startedAt) }.sortedBy { it.createdAt }
        }
            .distinctUntilChanged()
            .conflate()
            .collect { unsent -> unsent.forEach { send(it.transactionId) } }
    }

    /**
     * A message that has an error is never retried here.
     */
    private fun RoomOutboxMessage<*>.isUnsent() = sentAt == null && sendError == null

    /** Sends one message, retrying while the server can't be reached; a refused message keeps its error. */
    private suspend fun send(transactionId: String) {
        // Only transient failures loop. Each round re-reads the message, so a cancel during the
        // delay ends the loop.
        while (true) {
            // settled: a cancel that is being written wins over sending
            val message = roomOutboxMessageStore.getSettled(transactionId)?.takeIf { it.isUnsent() } ?: return
            // The first service that returns a non-null result decides, so the order of
            // encryptionServices matters. A failure in that result marks the message as failed.
            val content = encryptionServices.firstNotNullOfOrNull { it.encrypt(message.content, message.roomId) }
                ?.getOrElse { return markError(message, it) }
                ?: return markError(message, IllegalStateException("no encryption service for ${message.roomId}"))
            val type = mappings.typeOf(content::class) ?: return markError(message, IllegalStateException("unknown type"))
            // Every retry reuses the same transaction id, which the Matrix API uses to recognise a
            // repeated send of the same event.
            val result = api.room.sendMessageEvent(message.roomId, type, encodeContent(json, mappings, content), transactionId)
            val error = result.exceptionOrNull()
            when {
                error == null -> {
                    // The "it?.copy" means a message cancelled meanwhile stays deleted: the null
                    // result turns the update into a delete.
                    roomOutboxMessageStore.update(transactionId) {
                        it?.copy(sentAt = clock.now(), eventId = result.getOrThrow().eventId)
                    }
                    return
                }
                // A 4xx status, for example 403, is final and the message keeps the error. A 5xx
                // status or a failure without a server status waits syncLoopDelay and tries again.
                error is MatrixServerException && error.statusCode.value in 400..499 -> return markError(message, error)
                else -> delay(config.syncLoopDelay)
            }
        }
    }

    private suspend fun markError(message: RoomOutboxMessage<*>, error: Throwable) {
        log.warn { "could not send message ${message.transactionId} to ${message.roomId}: $error" }
        // The message text is used, or toString() when the message is null. A message already
        // deleted stays deleted.
        roomOutboxMessageStore.update(message.transactionId) { it?.copy(sendError = error.message ?: error.toString()) }
    }
}

/**
 * Room access delegates to RoomStore, timelines to TimelineEventHandler, and outbox work to
 * RoomOutboxMessageStore.
 */
class RoomServiceImpl(
    private val roomStore: RoomStore,
    private val roomOutboxMessageStore: RoomOutboxMessageStore,
    private val timelineEventHandler: TimelineEventHandler,
    private val clock: Clock,
) : RoomService {
    override fun getAll(): Flow<Map<RoomId, Flow<Room?>>> = roomStore.getAllRooms()

    override fun getById(roomId: RoomId): Flow<Room?> = roomStore.getFlow(roomId.full)

    /**
     * If the builder sets no content, the call throws and nothing is stored.
     */
    override suspend fun sendMessage(roomId: RoomId, builder: suspend MessageBuilder.() -> Unit): String {
        val content = MessageBuilder(roomId).apply { builder() }.content
            ?: throw IllegalArgumentException("the message has no content")
        val transactionId = UUID.randomUUID().toString()
        // createdAt is what sendOutbox compares with its start time and sorts by.
        roomOutboxMessageStore.update(transactionId) { RoomOutboxMessage(roomId, transactionId, content, clock.now()) }
        return transactionId
    }

    /**
     * The outer flow emits only when the set or order of transaction ids changes. Each message's
     * own flow carries its later changes, and that flow simply goes quiet once the message is
     * removed.
     */
    override val outbox: Flow<List<Flow<RoomOutboxMessage<*>>>> =
        roomOutboxMessageStore.getAllFlow()
            .map { all -> all.values.sortedBy { it.createdAt }.map { it.transactionId } }
            .distinctUntilChanged()
            .map { ids -> ids.map { id -> roomOutboxMessageStore.getFlow(id).filterNotNullFlow() } }

    override suspend fun cancelSendMessage(roomId: RoomId, transactionId: String) {
        // A message is removed only if it exists, belongs to roomId and has no sentAt; a message
        // with a sendError still qualifies. Otherwise the value is written back unchanged.
        roomOutboxMessageStore.update(transactionId) { if (it?.roomId == roomId && it.sentAt == null) null else it }
    }

    override fun getTimeline(roomId: RoomId): Flow<List<TimelineEvent>> = timelineEventHandler.getTimeline(roomId)

    /**
     * A size of 0 or less becomes 1.
     */
    override fun getTimelineEventsFromNowOn(decryptionTimeout: Duration, syncResponseBufferSize: Int): Flow<TimelineEvent> =
        timelineEventHandler.timelineEvents.buffer(syncResponseBufferSize.coerceAtLeast(1))
}

/** The event as its redaction leaves it: no content, the redaction noted in its unsigned data. */
private fun JsonObject.redactedBy(redaction: JsonObject): JsonObject {
    // Other unsigned fields are kept; redacted_because is added or replaced.
    val unsigned = (this["unsigned"] as? JsonObject).orEmpty() + ("redacted_because" to redaction)
    return JsonObject(this + ("content" to JsonObject(emptyMap())) + ("unsigned" to JsonObject(unsigned)))
}

/**
 * Emits only the non-null values and skips each null.
 */
private fun <T : Any> Flow<T?>.filterNotNullFlow(): Flow<T> = kotlinx.coroutines.flow.flow {
    collect { if (it != null) emit(it) }
}
