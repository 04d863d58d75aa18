// Messenger core stand-in: the messenger's helpers the views use (back handling, clipboard, files, shared data,
// user search).
package de.taldevel.trixnity.messenger.util

import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.model.events.m.Presence
import de.taldevel.trixnity.core.model.events.m.room.JoinRulesEventContent
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModel
import io.ktor.http.ContentType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Called on "back"; among registered callbacks the one with the highest priority wins. */
class BackCallback(val priority: Int, val onBack: () -> Unit)

interface BackHandler {
    fun registerBackCallback(callback: BackCallback)
    fun unregisterBackCallback(callback: BackCallback)
    fun goBack()
}

interface ClipboardHandler {
    fun setText(text: String)
}

/** Opens a link, optionally in a new window. */
fun interface UriCaller {
    operator fun invoke(uri: String, newWindow: Boolean)
}

/** A file chosen by the user or shared with the messenger. */
interface FileDescriptor {
    val fileName: String
    val fileSize: Long?
    val mimeType: ContentType?
    val content: Flow<ByteArray>
}

data class FileTransferProgressElement(val percent: Float?, val formattedProgress: String)

object SupportedMimeTypes {
    /** The image types the desktop can show. */
    fun isSupportedImage(mimeType: ContentType): Boolean =
        mimeType.contentType == "image" && mimeType.contentSubtype in setOf("png", "jpeg", "gif", "bmp", "webp")
}

/** What another app shares with the messenger. */
sealed interface SharedData {
    data class SingleFile(val file: FileDescriptor) : SharedData
    data class MultipleFiles(val files: List<FileDescriptor>) : SharedData
    data class PlainText(val text: String) : SharedData
    data class Url(val url: String, val icon: FileDescriptor?) : SharedData
}

object Search {
    data class SearchUserElement(
        val userId: UserId,
        val displayName: String,
        val initials: String,
        val image: ByteArray?,
        val doesNotExist: Boolean = false,
        val presence: StateFlow<Presence?> = MutableStateFlow(null),
    )
}

/** Searches users and keeps the ones selected (e.g. for a new group). */
interface UserSearchHandler {
    val searchTerm: TextFieldViewModel
    /** The users found for the search term. */
    val foundUsers: StateFlow<List<Search.SearchUserElement>>
    val isSearching: StateFlow<Boolean>
    val selectedUsers: StateFlow<List<Search.SearchUserElement>>
    fun unselectUser(user: Search.SearchUserElement)
}

/** Whether joining asks the room to let one in (knock or knock_restricted). */
fun JoinRulesEventContent.JoinRule?.isKnock(): Boolean = this?.name == "knock" || this?.name == "knock_restricted"
