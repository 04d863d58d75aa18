// Messenger core stand-in: a room's timeline (its text messages) and input area, through the project's Matrix client.
package de.taldevel.trixnity.messenger.viewmodel.room.timeline

import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.MutableValue
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.client.room.message.text
import de.taldevel.trixnity.client.store.TimelineEvent
import de.taldevel.trixnity.core.model.EventId
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.events.m.room.RoomMessageEventContent
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.UserInfoElement
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementMention
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel.TextBased
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class TimelineViewModelImpl(
    client: MatrixClient,
    roomId: RoomId,
    coroutineScope: CoroutineScope,
    override val roomHeaderViewModel: RoomHeaderViewModel,
) : TimelineViewModel {
    private val holders = mutableMapOf<EventId, BaseTimelineElementHolderViewModel>()
    override val elements: StateFlow<List<BaseTimelineElementHolderViewModel>> = client.room.getTimeline(roomId).map { events ->
        val messages = events.filter { it.content?.getOrNull() is RoomMessageEventContent.TextBased }
        messages.mapIndexed { index, event ->
            holders.getOrPut(event.eventId) {
                TextMessageHolder(event, event.sender == client.userId, messages.getOrNull(index - 1)?.sender != event.sender)
            }
        }
    }.stateIn(coroutineScope, SharingStarted.Eagerly, emptyList())
    override val inputAreaViewModel: InputAreaViewModel = InputAreaViewModelImpl(client, roomId, coroutineScope)
    override val sendAttachmentStack = MutableValue(ChildStack<Unit, TimelineViewModel.Wrapper>(Unit, TimelineViewModel.Wrapper.None))
}

class InputAreaViewModelImpl(
    private val client: MatrixClient,
    private val roomId: RoomId,
    private val coroutineScope: CoroutineScope,
) : InputAreaViewModel {
    override val message = TextFieldViewModelImpl()

    override fun sendMessage() {
        val body = message.value.text.trim()
        if (body.isEmpty()) return
        message.update("")
        coroutineScope.launch { client.room.sendMessage(roomId) { text(body) } }
    }
}

/** A text, notice or emote message of the timeline. */
private class TextMessageHolder(event: TimelineEvent, override val isByMe: Boolean, firstInUserSequence: Boolean) :
    BaseTimelineElementHolderViewModel {
    private val content = event.content?.getOrThrow() as RoomMessageEventContent.TextBased
    override val element: StateFlow<TimelineElementViewModel<*>?> = MutableStateFlow(
        when (content) {
            is RoomMessageEventContent.TextBased.Text -> object : TextElement(content), TextBased.Text {}
            is RoomMessageEventContent.TextBased.Notice -> object : TextElement(content), TextBased.Notice {}
            is RoomMessageEventContent.TextBased.Emote -> object : TextElement(content), TextBased.Emote {}
        }
    )
    override val sender: StateFlow<UserInfoElement?> = MutableStateFlow(UserInfoElement(event.sender, event.sender.full))
    override val showSender: StateFlow<Boolean> = MutableStateFlow(firstInUserSequence)
    override val formattedTime: String = DateTimeFormatter.ofPattern("HH:mm")
        .format(Instant.ofEpochMilli(event.event.originTimestamp).atZone(ZoneId.systemDefault()))
    override val isReply: StateFlow<Boolean?> = MutableStateFlow(false)
    override val repliedElement: StateFlow<TimelineElementHolderViewModel?> = MutableStateFlow(null)
    override val sendError: StateFlow<String?> = MutableStateFlow(null)
    private val firstInUserSequence = MutableStateFlow<Boolean?>(firstInUserSequence)
    override fun isFirstInUserSequence(): StateFlow<Boolean?> = firstInUserSequence
}

private abstract class TextElement(content: RoomMessageEventContent.TextBased) {
    val body: String = content.body
    val formattedBodyContent: String = content.formattedBody.takeIf { content.format == "org.matrix.custom.html" }
        ?: body.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>")
    val mentionsInFormattedBody: Map<String, TimelineElementMention> = emptyMap()
    val isMentioned: Boolean = false
    fun openMention(mention: TimelineElementMention) {}
}
