// Messenger core stand-in: the timeline elements and their holders (sender, time, reactions, replies, sending
// state); declarations only.
package de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements

import de.taldevel.trixnity.messenger.viewmodel.RoomInfoElement
import de.taldevel.trixnity.messenger.viewmodel.UserInfoElement
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.ReportMessageViewModel
import de.taldevel.trixnity.messenger.viewmodel.util.EventReactions
import kotlinx.coroutines.flow.StateFlow

/** The content of a timeline element; [C] is the kind of event content it shows. */
interface TimelineElementViewModel<out C : Any> {
    /** An element that shows nothing. */
    data object Empty : TimelineElementViewModel<Nothing>
}

/** A mention in a message. */
sealed interface TimelineElementMention {
    data class User(val user: UserInfoElement) : TimelineElementMention
    data class Room(val room: RoomInfoElement) : TimelineElementMention
    /** A mention of an event in a room. */
    data class Event(val room: RoomInfoElement) : TimelineElementMention
}

/** Holds one element of the timeline, sent or still in the outbox. */
interface BaseTimelineElementHolderViewModel {
    /** The element's key in the timeline (its event's id). */
    val key: String
    val element: StateFlow<TimelineElementViewModel<*>?>
    val sender: StateFlow<UserInfoElement?>
    val showSender: StateFlow<Boolean>
    val isByMe: Boolean
    val formattedTime: String
    val isReply: StateFlow<Boolean?>
    val repliedElement: StateFlow<TimelineElementHolderViewModel?>
    val sendError: StateFlow<String?>
    fun isFirstInUserSequence(): StateFlow<Boolean?>
}

interface TimelineElementHolderViewModel : BaseTimelineElementHolderViewModel {
    val reactions: StateFlow<EventReactions?>
    /** Who has read up to this element, null while unknown. */
    val readers: StateFlow<List<UserInfoElement>?>
    /** True when the element was edited. */
    val isReplaced: StateFlow<Boolean>
    /** True while the element is highlighted (e.g. jumped to). */
    val highlight: StateFlow<Boolean>
    val canBeReactedTo: StateFlow<Boolean>
    val canBeRepliedTo: StateFlow<Boolean>
    val canBeEdited: StateFlow<Boolean>
    val canBeRedacted: StateFlow<Boolean>
    val canBeReported: StateFlow<Boolean>
    /** Whether deleting the element asks first (the redaction warning). */
    val redactionWarningIsEnabled: StateFlow<Boolean>
    fun addReaction(key: String)
    fun removeReaction(key: String)
    fun reply()
    fun replace()
    fun report()
    /** Deletes the element's content (a redaction); asked for after the redaction warning. */
    fun redact()
    fun jumpTo()
    fun openTimelineElementMetadata()
}

interface OutboxElementHolderViewModel : BaseTimelineElementHolderViewModel {
    val canRetrySend: StateFlow<Boolean>
    val canAbortSend: StateFlow<Boolean>
    fun retrySend()
    fun abortSend()
}

interface RedactedTimelineElementViewModel : TimelineElementViewModel<Any> {
    val message: StateFlow<String?>
    val reason: StateFlow<String?>
    val redactedAt: StateFlow<String?>
}

interface ReportMessageRouter {
    sealed interface Config

    sealed interface Wrapper {
        data object None : Wrapper
        class ReportMessageView(val viewModel: ReportMessageViewModel) : Wrapper
    }
}
