// Messenger core stand-in: the viewmodels of a room's timeline, header, input area, attachments, audio recording
// and message reports (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.room.timeline

import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value
import de.taldevel.trixnity.messenger.media.AudioRecorder
import de.taldevel.trixnity.messenger.util.FileDescriptor
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModel
import de.taldevel.trixnity.messenger.viewmodel.media.MediaPlayerViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface RoomHeaderViewModel {
    /** The room's display name. */
    val roomName: StateFlow<String>
    /** Who is typing, as text; null while nobody is. */
    val usersTyping: StateFlow<String?>
    /** Shows the room's settings beside the timeline. */
    fun openRoomSettings()
}

/** The input area below the timeline: the message being written, or the voice message being recorded. */
interface InputAreaViewModel : AudioRecordingAreaViewModel {
    val message: TextFieldViewModel
    /** The message that the written one replies to, null when it replies to none. */
    val replyTo: StateFlow<TimelineElementHolderViewModel?>
    fun cancelReply()
    /** Sends the written message as text (a reply to [replyTo]) and empties the field. */
    fun sendMessage()
    /** Opens the send-attachment screen for the chosen [file]. */
    fun sendAttachment(file: FileDescriptor)
}

interface AudioRecordingAreaViewModel {
    /** Null where recording isn't possible. */
    val recorder: AudioRecorder?
    /** Plays back the completed recording. */
    val capturePlayer: StateFlow<MediaPlayerViewModel?>
    fun sendAudioMessage()
    fun deleteAudioMessage()
}

interface SendAttachmentViewModel {
    val file: FileDescriptor
    /** The file's content for the preview, null when it is too big to hold in memory. */
    val previewFileContent: StateFlow<ByteArray?>
    val error: StateFlow<String?>
    val sendEnabled: StateFlow<Boolean>
    fun isImage(): Boolean?
    fun isVideo(): Boolean?
    fun isAudio(): Boolean?
    fun send()
    fun cancel()
}

interface ReportMessageViewModel {
    val messageReportReason: TextFieldViewModel
    fun submitReportToMessage()
    fun closeReportMessageDialog()
}

interface TimelineViewModel {
    val roomHeaderViewModel: RoomHeaderViewModel
    /** The room's messages, oldest first. */
    val elements: StateFlow<List<BaseTimelineElementHolderViewModel>>
    val inputAreaViewModel: InputAreaViewModel
    val sendAttachmentStack: Value<ChildStack<*, Wrapper>>
    /** The key of the element that the timeline scrolls to; the timeline sets it back to null once there. */
    val scrollTo: MutableStateFlow<String?>
    /** Scrolls the timeline to its newest element. */
    fun scrollToEnd()

    sealed interface Wrapper {
        data object None : Wrapper
        class View(val viewModel: SendAttachmentViewModel) : Wrapper
    }
}

interface TimelineRouter {
    sealed interface Wrapper {
        data object None : Wrapper
        class View(val viewModel: TimelineViewModel) : Wrapper
    }
}
