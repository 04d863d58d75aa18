// Messenger core stand-in: the message elements of the timeline (text, files, location, verification,
// encrypted); declarations only.
package de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message

import de.taldevel.trixnity.client.media.PlatformMedia
import de.taldevel.trixnity.messenger.util.FileTransferProgressElement
import de.taldevel.trixnity.messenger.viewmodel.UserInfoElement
import de.taldevel.trixnity.messenger.viewmodel.media.MediaPlayerViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementMention
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementViewModel
import io.ktor.http.ContentType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlin.time.Duration

/** A message; [C] is the kind of message content. */
interface RoomMessageTimelineElementViewModel<C : Any> : TimelineElementViewModel<C> {
    val body: String
    /** The body as HTML (a plain body escaped), which the text views draw; null where the element has no text. */
    val formattedBodyContent: String?
    /** The mentions in the formatted body by their link. */
    val mentionsInFormattedBody: Map<String, TimelineElementMention>
    val isMentioned: Boolean
    fun openMention(mention: TimelineElementMention)

    interface TextBased<C : Any> : RoomMessageTimelineElementViewModel<C> {
        interface Text : TextBased<Any>
        interface Notice : TextBased<Any>
        interface Emote : TextBased<Any>
    }

    /** A file message; [C] is the kind of file content. */
    interface FileBased<C : Any> : RoomMessageTimelineElementViewModel<C> {
        val name: String
        /** The size, formatted. */
        val size: String
        val mimeType: ContentType?
        val saveDialogOpen: StateFlow<Boolean>
        val downloadMediaError: StateFlow<String?>
        fun showSaveDialog()
        fun hideSaveDialog(failed: Boolean)
        fun downloadMedia()

        interface File : FileBased<Any> {
            val loadMediaResult: StateFlow<PlatformMedia?>
            val loadMediaError: Flow<String?>
            fun loadMedia()
            fun cancelDownloadMedia()
        }

        interface Image : FileBased<Any> {
            val width: Int?
            val height: Int?
            val thumbnailWidth: Int?
            val thumbnailHeight: Int?
            val blurhash: String?
            val hasCaption: Boolean
            val thumbnail: StateFlow<ByteArray?>
            val thumbnailLoading: StateFlow<Boolean>
            val loadMediaResultBytes: StateFlow<ByteArray?>
            val loadMediaProgress: StateFlow<FileTransferProgressElement?>
            val loadMediaError: StateFlow<String?>
            fun loadMedia()
            fun cancelLoadMedia()
        }

        interface Video : FileBased<Any> {
            /** In milliseconds. */
            val duration: Long?
        }

        interface Audio : FileBased<Any> {
            val duration: Duration?
            val hasCaption: Boolean
            val audioPlayer: MediaPlayerViewModel?
        }
    }

    interface Location : RoomMessageTimelineElementViewModel<Any>

    interface VerificationRequest : RoomMessageTimelineElementViewModel<Any>
}

interface EncryptedErrorTimelineElementViewModel : TimelineElementViewModel<Any>

interface EncryptedWaitTimelineElementViewModel : TimelineElementViewModel<Any>

interface VerificationCancelTimelineElementViewModel : TimelineElementViewModel<Any> {
    val cause: String
    val verificationStartedBy: StateFlow<UserInfoElement?>
}

interface VerificationDoneTimelineElementViewModel : TimelineElementViewModel<Any> {
    val message: String
}
