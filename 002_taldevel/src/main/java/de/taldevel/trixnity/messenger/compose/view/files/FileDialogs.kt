/*
 * Desktop file handling with AWT. It picks a file through the system dialog, wraps the chosen
 * java.io.File as a FileDescriptor, and shows a modal dialog that asks before a message's file is
 * downloaded. The load dialog runs inside a LaunchedEffect on the IO dispatcher, because showing
 * it blocks until the user closes it. Afterwards exactly one of onLoaded or onCancel is called.
 */
package de.taldevel.trixnity.messenger.compose.view.files

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.common.FilePickerType
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogContent
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogFooter
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogHeader
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedModalDialog
import de.taldevel.trixnity.messenger.util.FileDescriptor
import io.ktor.http.ContentType
import io.ktor.http.defaultForFilePath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import java.awt.FileDialog
import java.awt.Frame
import java.io.File

/** The kinds of file picking this platform has: the desktop picks files, it has no camera capture. */
fun filterFilePickerOptionsByAvailability(vararg types: FilePickerType): List<FilePickerType> =
    types.filter { it != FilePickerType.PHOTO_CAPTURE && it != FilePickerType.VIDEO_CAPTURE }

/**
 * Opens the system's file dialog and hands on the chosen file; closing the dialog without a file cancels. Images
 * only where no other kind is offered.
 */
@Composable
fun LoadFileDialog(
    options: List<FilePickerType>,
    onLoaded: (FileDescriptor) -> Unit,
    onCancel: () -> Unit,
) {
    // The title is picked in composition, where i18n can be looked up. Example: [IMAGE_FILE] gives
    // the load-image label, and [IMAGE_FILE, PHOTO_CAPTURE] gives the load-file label. An empty
    // list also gives the image label, since all() is true for an empty list.
    val title = get<I18nView>().let { if (options.all { it == FilePickerType.IMAGE_FILE }) it.fileDialogLoadImageButton() else it.fileDialogLoadFileButton() }
    // Keyed on options: the dialog opens once for a given list, and a different list restarts the
    // effect.
    LaunchedEffect(options) {
        val file = withContext(Dispatchers.IO) {
            // A null owner frame gives a dialog tied to no window; LOAD mode asks for a file to
            // open.
            val dialog = FileDialog(null as Frame?, title, FileDialog.LOAD)
            if (options.all { it == FilePickerType.IMAGE_FILE }) {
                // The filter judges a name only by its extension, through ktor's path-based type
                // guess. A name with an unknown extension does not count as an image.
                dialog.setFilenameFilter { _, name -> ContentType.defaultForFilePath(name).match(ContentType.Image.Any) }
            }
            try {
                // Setting a modal dialog visible blocks this thread until the user closes it. Then
                // files holds the choice, and it is empty when none was made.
                dialog.isVisible = true
                dialog.files.firstOrNull()
            } finally {
                // dispose sits in finally, so the native dialog is released even if showing it or
                // reading the result throws.
                dialog.dispose()
            }
        }
        // A null file means the dialog was closed without a choice.
        if (file != null) onLoaded(LocalFileDescriptor(file)) else onCancel()
    }
}

/** A file of the local file system. */
internal class LocalFileDescriptor(private val file: File) : FileDescriptor {
    /**
     * Name, size and type are read once, when the descriptor is built.
     */
    override val fileName: String = file.name
    override val fileSize: Long? = file.length()
    override val mimeType: ContentType? = ContentType.defaultForFilePath(file.path)
    /**
     * The flow is cold: nothing is read before it is collected, and then the whole file is read
     * into one array and emitted once.
     */
    override val content: Flow<ByteArray> = flow { emit(file.readBytes()) }
}

/** Asks whether to download the file of a message; the download goes where the messenger keeps downloads. */
@Composable
fun SaveFileDialog(
    fileName: String,
    mimeType: ContentType?,
    saveDialogError: String?,
    downloadFile: () -> Unit,
    close: () -> Unit,
) {
    // Both footer buttons only call back; closing, downloading and the error text to show are left
    // to the caller.
    val i18n = get<I18nView>()
    ThemedModalDialog(onDismissRequest = close) {
        ModalDialogHeader { Text(i18n.downloadMessage()) }
        ModalDialogContent {
            // Example: "a.pdf" with application/pdf gives "a.pdf · application/pdf"; with no type,
            // only the name remains.
            Text(listOfNotNull(fileName, mimeType?.toString()).joinToString(" · "))
            saveDialogError?.let { ErrorView(it) }
        }
        ModalDialogFooter {
            ThemedButton(close, style = MaterialTheme.components.commonButton) { Text(i18n.commonCancel()) }
            ThemedButton(downloadFile, style = MaterialTheme.components.primaryButton) { Text(i18n.downloadMessage()) }
        }
    }
}
