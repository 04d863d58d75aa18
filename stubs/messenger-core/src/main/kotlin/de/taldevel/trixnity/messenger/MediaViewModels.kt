// Messenger core stand-in: media - sending a chosen file into a room, cutting the account's or a room's avatar out of a
// chosen image and loading it, through the project's client (media upload and download, file message, profile
// avatar_url, m.room.avatar).
package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.media
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.client.room.message.file
import de.taldevel.trixnity.client.room.message.image
import de.taldevel.trixnity.clientserverapi.model.user.ProfileField
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.model.events.m.room.FileInfo
import de.taldevel.trixnity.messenger.internal.routes.AvatarCutterRoute
import de.taldevel.trixnity.messenger.internal.routes.SendAttachmentRoute
import de.taldevel.trixnity.messenger.util.FileDescriptor
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.SendAttachmentViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.AvatarCutterViewModel
import io.ktor.http.ContentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.fold
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** The file chosen in a file dialog, kept until the screen that it opens (send attachment, avatar cutter) takes it. */
class ChosenFiles(private val routes: RouteStack) {
    var attachment: FileDescriptor? = null
        private set
    var avatar: FileDescriptor? = null
        private set
    /** The room whose avatar the avatar cutter sets, null for the account's. */
    var avatarRoom: RoomId? = null
        private set

    /** Opens the room's send-attachment screen for [file] (what the room's attachment action hands on). */
    fun sendAttachment(userId: UserId, roomId: RoomId, file: FileDescriptor) {
        attachment = file
        routes.push(SendAttachmentRoute(userId, roomId))
    }

    /** Opens the avatar cutter for the image [file], the avatar of the room [roomId] or else of the account. */
    fun cutAvatar(file: FileDescriptor, roomId: RoomId? = null) {
        avatar = file
        avatarRoom = roomId
        routes.push(AvatarCutterRoute)
    }
}

suspend fun FileDescriptor.bytes(): ByteArray = content.fold(ByteArray(0)) { all, chunk -> all + chunk }

/**
 * Uploads [attachment] and sends it into the room: an image as m.image with its size in pixels where it can be read,
 * anything else as m.file. The result is the message's transaction id.
 */
suspend fun MatrixClient.sendFile(roomId: RoomId, attachment: FileDescriptor): Result<String> = runCatching {
    val bytes = attachment.bytes()
    val url = media.upload(bytes, attachment.mimeType, attachment.fileName).getOrThrow()
    val picture = if (attachment.mimeType?.match(ContentType.Image.Any) == true)
        withContext(Dispatchers.IO) { ImageIO.read(ByteArrayInputStream(bytes)) } else null
    val info = FileInfo(attachment.mimeType?.toString(), bytes.size.toLong(), picture?.width, picture?.height)
    room.sendMessage(roomId) {
        if (picture != null) image(attachment.fileName, url, info) else file(attachment.fileName, url, info)
    }
}

/** The image of the account's avatar (its profile's avatar_url), loaded anew when the avatar changes. */
fun MatrixClient.avatar(coroutineScope: CoroutineScope): StateFlow<ByteArray?> =
    image(profile.map { it?.get(ProfileField.AvatarUrl)?.value }, coroutineScope)

/** The image at the mxc URL that [urls] gives (none where it is null or empty), loaded anew when the URL changes. */
@OptIn(ExperimentalCoroutinesApi::class)
fun MatrixClient.image(urls: Flow<String?>, coroutineScope: CoroutineScope): StateFlow<ByteArray?> =
    urls.distinctUntilChanged().mapLatest { url -> url?.takeIf { it.isNotEmpty() }?.let { media.getMedia(it).getOrNull() } }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

/** A chosen file before it is sent into the room; an image shows as preview while it fits into memory. */
class SendAttachmentViewModelImpl(
    private val client: MatrixClient,
    private val roomId: RoomId,
    override val file: FileDescriptor,
    private val coroutineScope: CoroutineScope,
    maxMediaSizeInMemory: Long,
    private val onClose: () -> Unit,
) : SendAttachmentViewModel {
    override val previewFileContent = MutableStateFlow<ByteArray?>(null)
    override val error = MutableStateFlow<String?>(null)
    override val sendEnabled = MutableStateFlow(true)

    init {
        if (isImage() == true && (file.fileSize ?: 0L) <= maxMediaSizeInMemory)
            coroutineScope.launch { previewFileContent.value = file.bytes() }
    }

    override fun isImage(): Boolean? = file.mimeType?.match(ContentType.Image.Any)
    override fun isVideo(): Boolean? = file.mimeType?.match(ContentType.Video.Any)
    override fun isAudio(): Boolean? = file.mimeType?.match(ContentType.Audio.Any)

    override fun send() {
        sendEnabled.value = false
        coroutineScope.launch {
            client.sendFile(roomId, file).onSuccess { onClose() }.onFailure {
                error.value = "The file could not be sent: ${it.message ?: it}"
                sendEnabled.value = true
            }
        }
    }

    override fun cancel() = onClose()
}

/**
 * The new avatar of the account, or of the room [roomId] (its m.room.avatar): the centred square of the chosen image (the
 * cutter's circle), uploaded as PNG.
 */
class AvatarCutterViewModelImpl(
    private val client: MatrixClient,
    private val file: FileDescriptor,
    private val roomId: RoomId?,
    private val coroutineScope: CoroutineScope,
    private val onClose: () -> Unit,
) : AvatarCutterViewModel {
    override val avatarCutterHeading = "Change avatar"
    override val avatarImage = MutableStateFlow<ByteArray?>(null)
    override val upload = MutableStateFlow(false)
    override val error = MutableStateFlow<String?>(null)

    init {
        coroutineScope.launch { avatarImage.value = file.bytes() }
    }

    override fun accept() {
        val bytes = avatarImage.value ?: return
        upload.value = true
        coroutineScope.launch {
            runCatching {
                val png = withContext(Dispatchers.IO) { cutSquare(bytes) }
                val url = client.media.upload(png, ContentType.Image.PNG, "avatar.png").getOrThrow()
                if (roomId == null) client.setProfileField(ProfileField.AvatarUrl(url)).getOrThrow()
                else client.api.room.sendStateEvent(roomId, "m.room.avatar", buildJsonObject { put("url", url) }).getOrThrow()
            }.onSuccess { onClose() }.onFailure { error.value = "The avatar could not be set: ${it.message ?: it}" }
            upload.value = false
        }
    }

    private fun cutSquare(bytes: ByteArray): ByteArray {
        val image = ImageIO.read(ByteArrayInputStream(bytes)) ?: throw IllegalArgumentException("unknown image format")
        val side = minOf(image.width, image.height)
        val square = image.getSubimage((image.width - side) / 2, (image.height - side) / 2, side, side)
        return ByteArrayOutputStream().also { ImageIO.write(square, "png", it) }.toByteArray()
    }

    override fun cancel() = onClose()
}
