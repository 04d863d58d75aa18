// Messenger core stand-in: a room's timeline (its messages and state events, replies, reactions, redactions, read
// receipts, who is typing) and input area, through the project's Matrix client and the events its sync stored.
package de.taldevel.trixnity.messenger.viewmodel.room.timeline

import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.MutableValue
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.client.room.ReceiptEventHandler
import de.taldevel.trixnity.client.room.TimelineEventHandler
import de.taldevel.trixnity.client.room.TypingEventHandlerImpl
import de.taldevel.trixnity.client.room.message.text
import de.taldevel.trixnity.client.store.RoomStateStore
import de.taldevel.trixnity.client.store.RoomTimelineStore
import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.model.events.m.room.RoomMessageEventContent
import de.taldevel.trixnity.messenger.AccountSettingsStore
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.UserInfoElement
import de.taldevel.trixnity.messenger.viewmodel.room.settings.stateEvents
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.util.EventReactions
import de.taldevel.trixnity.messenger.util.FileDescriptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID

/** An event as the client's sync stored it (raw JSON). */
class RoomEvent(val json: JsonObject) {
    val id = EventId(json.str("event_id")!!)
    val roomId = RoomId(json.str("room_id")!!)
    val type = json.str("type").orEmpty()
    val sender = UserId(json.str("sender")!!)
    val ts = (json["origin_server_ts"] as? JsonPrimitive)?.longOrNull ?: 0
    val content = json.obj("content") ?: JsonObject(emptyMap())
    val isRedacted = json.obj("unsigned")?.obj("redacted_because") != null
    val relatesTo = content.obj("m.relates_to")
}

internal fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull
internal fun JsonObject.obj(key: String) = this[key] as? JsonObject

/** The room's stored events, oldest first. */
fun MatrixClient.roomEvents(roomId: RoomId): Flow<List<RoomEvent>> = di.get<RoomTimelineStore>().getAllFlow().map { all ->
    all.filterKeys { it.startsWith("${roomId.full}|") }.values.mapNotNull { runCatching { RoomEvent(it) }.getOrNull() }
        .sortedBy { it.ts }
}.distinctUntilChanged()

/** Whether the own power level reaches the level that redacting others' events needs (m.room.power_levels). */
private fun MatrixClient.mayRedactOthers(roomId: RoomId): Flow<Boolean> =
    di.get<RoomStateStore>().getAllFlow().map { it["${roomId.full}|m.room.power_levels|"]?.obj("content") }.map { pl ->
        fun level(value: Any?) = ((value as? JsonPrimitive)?.longOrNull)
        val own = level(pl?.obj("users")?.get(userId.full)) ?: level(pl?.get("users_default")) ?: 0
        own >= (level(pl?.get("redact")) ?: 50)
    }.distinctUntilChanged()

class RoomHeaderViewModelImpl(
    client: MatrixClient,
    roomId: RoomId,
    coroutineScope: CoroutineScope,
    private val onOpenRoomSettings: () -> Unit,
) : RoomHeaderViewModel {
    override val roomName: StateFlow<String> = client.room.getById(roomId).map { it?.name ?: roomId.full }
        .stateIn(coroutineScope, SharingStarted.Eagerly, roomId.full)
    /** Who is typing, by display name; the typing indicator adds its dots. */
    override val usersTyping: StateFlow<String?> =
        combine(client.di.get<TypingEventHandlerImpl>().usersTyping, client.stateEvents(roomId, "m.room.member")) { typing, members ->
            val users = typing[roomId].orEmpty().minus(client.userId).takeIf { it.isNotEmpty() } ?: return@combine null
            "${users.joinToString { members[it.full]?.str("displayname") ?: it.full }} ${if (users.size == 1) "is" else "are"} typing"
        }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

    override fun openRoomSettings() = onOpenRoomSettings()
}

class TimelineViewModelImpl(
    private val client: MatrixClient,
    private val roomId: RoomId,
    private val coroutineScope: CoroutineScope,
    override val roomHeaderViewModel: RoomHeaderViewModel,
    private val navigation: TimelineNavigation,
    private val settings: AccountSettingsStore,
    onAttachment: (FileDescriptor) -> Unit = {},
) : TimelineViewModel {
    private val events = client.roomEvents(roomId).stateIn(coroutineScope, SharingStarted.Eagerly, emptyList())
    private val holders = mutableMapOf<EventId, TimelineElementHolderViewModelImpl>()
    private val mayRedactOthers = client.mayRedactOthers(roomId).stateIn(coroutineScope, SharingStarted.Eagerly, false)
    private val redactionWarning = settings.state(client.userId, coroutineScope) { it.privacy.redactionWarningIsEnabled }

    /** The reactions (m.reaction annotations not redacted) by the event they react to. */
    private val reactionsByEvent: StateFlow<Map<EventId, EventReactions>> = events.map { all ->
        all.filter { it.type == "m.reaction" && !it.isRedacted && it.relatesTo?.str("rel_type") == "m.annotation" }
            .groupBy { EventId(it.relatesTo!!.str("event_id").orEmpty()) }
            .mapValues { (_, reactions) ->
                val byUser = reactions.groupBy { it.sender }.map { (sender, own) ->
                    EventReactions.ByUserInfo(UserInfoElement(sender, sender.full), own.associate { it.relatesTo!!.str("key").orEmpty() to it.id })
                }
                EventReactions(
                    byUser.flatMap { user -> user.reactions.keys.map { it to user } }.groupBy({ it.first }, { it.second }),
                    byUser.firstOrNull { it.sender.userId == client.userId }?.reactions?.keys.orEmpty(),
                )
            }
    }.stateIn(coroutineScope, SharingStarted.Eagerly, emptyMap())

    /** Who (besides the own user) has read up to each event, by their read receipts. */
    private val readersByEvent: StateFlow<Map<EventId, List<UserInfoElement>>> =
        client.di.get<ReceiptEventHandler>().readReceipts.map { receipts ->
            receipts[roomId].orEmpty().filterKeys { it != client.userId }.entries
                .groupBy({ it.value }, { UserInfoElement(it.key, it.key.full) })
        }.stateIn(coroutineScope, SharingStarted.Eagerly, emptyMap())

    override val elements: StateFlow<List<TimelineElementHolderViewModelImpl>> = events.map { all ->
        val shown = all.filter { it.type in shownTypes }
        var previousSender: UserId? = null
        shown.map { event ->
            val old = holders[event.id]
            // an earlier event loaded before it can make an element the second of its sender's sequence
            val holder = if (old != null && old.event.json == event.json && old.showSender.value == (event.sender != previousSender)) old
            else TimelineElementHolderViewModelImpl(event, event.sender != previousSender).also { holders[event.id] = it }
            previousSender = event.sender
            holder
        }
    }.stateIn(coroutineScope, SharingStarted.Eagerly, emptyList())

    override val inputAreaViewModel = InputAreaViewModelImpl(client, roomId, coroutineScope, onAttachment)
    override val sendAttachmentStack = MutableValue(ChildStack<Unit, TimelineViewModel.Wrapper>(Unit, TimelineViewModel.Wrapper.None))
    override val scrollTo = MutableStateFlow<String?>(null)
    override fun scrollToEnd() {
        scrollTo.value = elements.value.lastOrNull()?.key
    }

    init {
        // the newest event of another user is read once the timeline shows it; others see it where receipts are public
        coroutineScope.launch {
            events.mapNotNull { all -> all.lastOrNull()?.takeIf { it.sender != client.userId }?.id }.distinctUntilChanged().collect {
                client.api.room.setReadMarkers(roomId, fullyRead = it, read = it.takeIf { settings[client.userId].privacy.readMarkerIsPublic })
            }
        }
    }

    /** One event of the timeline with its reply, reactions, readers and actions. */
    inner class TimelineElementHolderViewModelImpl(val event: RoomEvent, firstInUserSequence: Boolean) :
        TimelineElementHolderViewModel {
        override val key = event.id.full
        private val isMessage = event.type == "m.room.message" && !event.isRedacted
        /**
         * The element's content is built once, when the holder is created; a changed event gets a
         * new holder from elements instead.
         */
        override val element: StateFlow<TimelineElementViewModel<*>?> = MutableStateFlow(timelineElement(event, client, coroutineScope))
        override val isByMe: Boolean = event.sender == client.userId
        /**
         * In this stub the sender's name is their user id; the library shows the member's display
         * name.
         */
        override val sender: StateFlow<UserInfoElement?> = MutableStateFlow(UserInfoElement(event.sender, event.sender.full))
        override val showSender: StateFlow<Boolean> = MutableStateFlow(firstInUserSequence)
        override val formattedTime: String = DateTimeFormatter.ofPattern("HH:mm")
            .format(Instant.ofEpochMilli(event.ts).atZone(ZoneId.systemDefault()))
        private val repliedEventId = event.relatesTo?.obj("m.in_reply_to")?.str("event_id")?.let(::EventId)
        override val isReply: StateFlow<Boolean?> = MutableStateFlow(repliedEventId != null && isMessage)
        private var hiddenReplied: TimelineElementHolderViewModelImpl? = null
        /** The replied event as shown, else (of a type the timeline doesn't show) a holder of its own; earlier events are
         * loaded from the server where it isn't stored yet. */
        override val repliedElement: StateFlow<TimelineElementHolderViewModel?> by lazy {
            if (repliedEventId == null || !isMessage) return@lazy MutableStateFlow(null)
            if (events.value.none { it.id == repliedEventId })
                coroutineScope.launch { client.di.get<TimelineEventHandler>().loadUntil(roomId, repliedEventId) }
            combine(events, elements) { all, shown ->
                shown.firstOrNull { it.event.id == repliedEventId } ?: all.firstOrNull { it.id == repliedEventId && it.type !in shownTypes }?.let { replied ->
                    hiddenReplied?.takeIf { it.event.json == replied.json }
                        ?: TimelineElementHolderViewModelImpl(replied, true).also { hiddenReplied = it }
                }
            }.stateIn(coroutineScope, SharingStarted.Eagerly, null)
        }
        /**
         * In this stub sendError is always null, because every element here is an event the server
         * already stored; the library reports a failed send on the element.
         */
        override val sendError: StateFlow<String?> = MutableStateFlow(null)
        private val firstInUserSequence = MutableStateFlow<Boolean?>(firstInUserSequence)
        override fun isFirstInUserSequence(): StateFlow<Boolean?> = firstInUserSequence
        override val reactions: StateFlow<EventReactions?> = reactionsByEvent.map { it[event.id] ?: EventReactions(emptyMap()) }
            .stateIn(coroutineScope, SharingStarted.Eagerly, EventReactions(emptyMap()))
        override val readers: StateFlow<List<UserInfoElement>?> = readersByEvent.map { it[event.id].orEmpty() }
            .stateIn(coroutineScope, SharingStarted.Eagerly, emptyList())
        /**
         * In this stub isReplaced is always false, so an edited message is never marked as edited
         * and keeps its first content; the library follows the message's edits.
         */
        override val isReplaced: StateFlow<Boolean> = MutableStateFlow(false)
        override val highlight = MutableStateFlow(false)
        override val canBeReactedTo: StateFlow<Boolean> = MutableStateFlow(isMessage)
        override val canBeRepliedTo: StateFlow<Boolean> = MutableStateFlow(isMessage)
        override val canBeEdited: StateFlow<Boolean> = MutableStateFlow(false)
        override val canBeRedacted: StateFlow<Boolean> = mayRedactOthers.map { isMessage && (isByMe || it) }
            .stateIn(coroutineScope, SharingStarted.Eagerly, isMessage && isByMe)
        override val canBeReported: StateFlow<Boolean> = MutableStateFlow(isMessage && !isByMe)
        override val redactionWarningIsEnabled: StateFlow<Boolean> get() = redactionWarning

        override fun addReaction(key: String) {
            if (reactions.value?.byReaction?.get(key).orEmpty().any { it.sender.userId == client.userId }) return
            val content = buildJsonObject {
                putJsonObject("m.relates_to") { put("rel_type", "m.annotation"); put("event_id", event.id.full); put("key", key) }
            }
            coroutineScope.launch { client.api.room.sendMessageEvent(roomId, "m.reaction", content, UUID.randomUUID().toString()) }
        }

        override fun removeReaction(key: String) {
            val own = reactions.value?.byReaction?.get(key).orEmpty().firstOrNull { it.sender.userId == client.userId }
                ?.reactions?.get(key) ?: return
            coroutineScope.launch { client.api.room.redactEvent(roomId, own, txnId = UUID.randomUUID().toString()) }
        }

        override fun redact() {
            coroutineScope.launch { client.api.room.redactEvent(roomId, event.id, txnId = UUID.randomUUID().toString()) }
        }

        override fun reply() {
            inputAreaViewModel.replyTo.value = this
        }

        /**
         * In this stub replace does nothing and canBeEdited stays false, so no message can be
         * edited here; in the library, replace puts the element's message into the input area for
         * editing.
         */
        override fun replace() {}
        override fun report() = navigation.openReport(this)
        override fun jumpTo() {
            elements.value.forEach { it.highlight.value = it == this }
            scrollTo.value = key
        }

        override fun openTimelineElementMetadata() = navigation.openMetadata(this)
    }

    companion object {
        private val shownTypes = setOf(
            "m.room.message", "m.room.encrypted", "m.room.create", "m.room.power_levels", "m.room.avatar",
            "m.room.tombstone", "m.key.verification.done", "m.key.verification.cancel",
        )
    }
}

class InputAreaViewModelImpl(
    private val client: MatrixClient,
    private val roomId: RoomId,
    private val coroutineScope: CoroutineScope,
    private val onAttachment: (FileDescriptor) -> Unit,
) : InputAreaViewModel, AudioRecordingAreaViewModel by AudioRecordingAreaViewModelImpl(client, roomId, coroutineScope) {
    override val message = TextFieldViewModelImpl()
    override val replyTo = MutableStateFlow<TimelineElementHolderViewModel?>(null)

    override fun cancelReply() {
        replyTo.value = null
    }

    override fun sendAttachment(file: FileDescriptor) = onAttachment(file)

    override fun sendMessage() {
        val body = message.value.text.trim()
        if (body.isEmpty()) return
        message.update("")
        val inReplyTo = (replyTo.value as? TimelineViewModelImpl.TimelineElementHolderViewModelImpl)?.event?.id
        replyTo.value = null
        coroutineScope.launch {
            client.room.sendMessage(roomId) {
                if (inReplyTo == null) text(body)
                else content = RoomMessageEventContent.Unknown("m.text", body, buildJsonObject {
                    put("msgtype", "m.text")
                    put("body", body)
                    putJsonObject("m.relates_to") { putJsonObject("m.in_reply_to") { put("event_id", inReplyTo.full) } }
                })
            }
        }
    }
}
