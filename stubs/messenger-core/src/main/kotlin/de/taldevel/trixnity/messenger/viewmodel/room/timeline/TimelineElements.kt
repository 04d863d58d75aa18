// Messenger core stand-in: the element viewmodel of each timeline event (messages, files, state events, redacted,
// encrypted and verification events), holding what the event holds; files and images come through the client's media.
package de.taldevel.trixnity.messenger.viewmodel.room.timeline

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.media
import de.taldevel.trixnity.client.media.PlatformMedia
import de.taldevel.trixnity.messenger.util.FileTransferProgressElement
import de.taldevel.trixnity.messenger.viewmodel.UserInfoElement
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.RedactedTimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementMention
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.EncryptedErrorTimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel.FileBased
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel.Location
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel.TextBased
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel.VerificationRequest
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.VerificationCancelTimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.VerificationDoneTimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.state.AvatarStateTimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.state.CreateStateTimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.state.PowerLevelsTimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.state.TombstoneStateTimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.util.formatSize
import io.ktor.http.ContentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.flowOf
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.io.File
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.time.Duration.Companion.milliseconds

/** The element viewmodel that the event's view expects; [client]'s media in [coroutineScope] fetches files and images. */
internal fun timelineElement(event: RoomEvent, client: MatrixClient, coroutineScope: CoroutineScope): TimelineElementViewModel<*> {
    val media = Media(client, coroutineScope)
    val sender = event.sender.full
    val content = event.content
    return when (event.type) {
        "m.room.message" -> if (event.isRedacted) RedactedElement(event) else when (content.str("msgtype")) {
            "m.notice" -> object : MessageElement(content), TextBased.Notice {}
            "m.emote" -> object : MessageElement(content), TextBased.Emote {}
            "m.file" -> object : FileElement(content, media), FileBased.File {
                override val loadMediaResult = MutableStateFlow<PlatformMedia?>(null)
                override val loadMediaError = MutableStateFlow<String?>(null)
                override fun loadMedia() = media.load(url, loadMediaError) { bytes ->
                    loadMediaResult.value = object : PlatformMedia {
                        override suspend fun toByteArray() = bytes
                    }
                }
                override fun cancelDownloadMedia() {}
            }
            "m.image" -> object : FileElement(content, media), FileBased.Image {
                private val info = content.obj("info")
                override val width = info?.int("w")
                override val height = info?.int("h")
                override val thumbnailWidth = info?.obj("thumbnail_info")?.int("w")
                override val thumbnailHeight = info?.obj("thumbnail_info")?.int("h")
                override val blurhash = info?.str("xyz.amorgan.blurhash")
                override val hasCaption = hasCaption()
                override val thumbnail = MutableStateFlow<ByteArray?>(null)
                override val thumbnailLoading = MutableStateFlow(false)
                override val loadMediaResultBytes = MutableStateFlow<ByteArray?>(null)
                override val loadMediaProgress = MutableStateFlow<FileTransferProgressElement?>(null)
                override val loadMediaError = MutableStateFlow<String?>(null)
                override fun loadMedia() {
                    media.load(url, loadMediaError) { loadMediaResultBytes.value = it }
                }
                override fun cancelLoadMedia() {}

                init {
                    thumbnailLoading.value = true
                    media.load(info?.str("thumbnail_url") ?: url, loadMediaError, onEnd = { thumbnailLoading.value = false }) {
                        thumbnail.value = it
                    }
                }
            }
            "m.video" -> object : FileElement(content, media), FileBased.Video {
                override val duration = content.obj("info")?.long("duration")
            }
            "m.audio" -> object : FileElement(content, media), FileBased.Audio {
                override val duration = content.obj("info")?.long("duration")?.milliseconds
                override val hasCaption = hasCaption()
                override val audioPlayer = null
            }
            "m.location" -> object : MessageElement(content), Location {}
            "m.key.verification.request" -> object : MessageElement(content), VerificationRequest {}
            else -> object : MessageElement(content), TextBased.Text {}
        }
        "m.room.encrypted" -> object : EncryptedErrorTimelineElementViewModel {}
        "m.room.create" -> object : CreateStateTimelineElementViewModel {
            override val message = MutableStateFlow("$sender created the room")
        }
        "m.room.power_levels" -> object : PowerLevelsTimelineElementViewModel {
            override val changeMessage = MutableStateFlow("$sender changed the power levels")
        }
        "m.room.avatar" -> object : AvatarStateTimelineElementViewModel {
            override val changeMessage = flowOf(
                if (content.str("url").isNullOrEmpty()) "$sender removed the room's avatar" else "$sender changed the room's avatar"
            )
        }
        "m.room.tombstone" -> object : TombstoneStateTimelineElementViewModel {
            override val changeMessage = MutableStateFlow(
                "$sender replaced this room with ${content.str("replacement_room")}" + (content.str("body")?.let { ": $it" } ?: "")
            )
        }
        "m.key.verification.done" -> object : VerificationDoneTimelineElementViewModel {
            override val message = "Verification done"
        }
        "m.key.verification.cancel" -> object : VerificationCancelTimelineElementViewModel {
            override val cause = content.str("reason") ?: content.str("code").orEmpty()
            override val verificationStartedBy = MutableStateFlow<UserInfoElement?>(UserInfoElement(event.sender, sender))
        }
        else -> TimelineElementViewModel.Empty
    }
}

private fun JsonObject.long(key: String) = (this[key] as? JsonPrimitive)?.longOrNull
private fun JsonObject.int(key: String) = long(key)?.toInt()
private fun escaped(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>")

private class RedactedElement(event: RoomEvent) : RedactedTimelineElementViewModel {
    private val redaction = event.json.obj("unsigned")?.obj("redacted_because")
    override val message = MutableStateFlow<String?>("Message deleted")
    override val reason = MutableStateFlow(redaction?.obj("content")?.str("reason"))
    override val redactedAt = MutableStateFlow(redaction?.long("origin_server_ts")?.let {
        DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()))
    })
}

/** A message's body; the body as HTML where the message is text (a plain body escaped). */
private abstract class MessageElement(content: JsonObject, hasText: Boolean = true) {
    val body: String = content.str("body").orEmpty()
    val formattedBodyContent: String? = if (!hasText) null
    else content.str("formatted_body")?.takeIf { content.str("format") == "org.matrix.custom.html" } ?: escaped(body)
    val mentionsInFormattedBody: Map<String, TimelineElementMention> = emptyMap()
    val isMentioned: Boolean = false
    fun openMention(mention: TimelineElementMention) {}
}

/** Fetches files from the server's media repository; the downloads go to the download directory. */
private class Media(private val client: MatrixClient, private val coroutineScope: CoroutineScope) {
    val downloadDir = File(System.getProperty("messenger.downloadDir") ?: "${System.getProperty("user.home")}/Downloads")

    fun load(uri: String?, error: MutableStateFlow<String?>, onEnd: () -> Unit = {}, onLoaded: (ByteArray) -> Unit) {
        if (uri == null) return onEnd()
        coroutineScope.launch {
            client.media.getMedia(uri).onSuccess { error.value = null; onLoaded(it) }
                .onFailure { error.value = "The file could not be loaded: ${it.message}" }
            onEnd()
        }
    }
}

/** A file message: its name, size and type as the event gives them; downloading saves it in the download directory. */
private abstract class FileElement(private val content: JsonObject, private val media: Media) : MessageElement(content, hasText = false) {
    val url: String? = content.str("url")
    val name: String = content.str("filename") ?: content.str("body").orEmpty()
    val size: String = content.obj("info")?.long("size")?.let(::formatSize).orEmpty()
    val mimeType: ContentType? = content.obj("info")?.str("mimetype")?.let { runCatching { ContentType.parse(it) }.getOrNull() }
    val saveDialogOpen = MutableStateFlow(false)
    val downloadMediaError = MutableStateFlow<String?>(null)
    fun showSaveDialog() {
        saveDialogOpen.value = true
    }
    fun hideSaveDialog(failed: Boolean) {
        saveDialogOpen.value = false
    }
    fun downloadMedia() = media.load(url, downloadMediaError) { bytes ->
        runCatching { media.downloadDir.apply { mkdirs() }.resolve(File(name).name).writeBytes(bytes) }
            .onSuccess { saveDialogOpen.value = false }
            .onFailure { downloadMediaError.value = "The file could not be saved: ${it.message}" }
    }
    fun hasCaption() = content.str("filename") != null && content.str("filename") != content.str("body")
}
