/*
 * Renders a file-based room message in the timeline as its message bubble, plus a save-file dialog
 * while the element's saveDialogOpen state is true. The bubble opens the dialog through the
 * element's view model, and the dialog closes through that same model.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

import de.taldevel.trixnity.messenger.compose.view.files.SaveFileDialog
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel

class FileBasedRoomMessageTimelineElementViewImpl : FileBasedRoomMessageTimelineElementView {
    @Composable
    override fun create(
        holder: BaseTimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.FileBased<*>,
        isPreview: Boolean,
        displayProgressOverElement: Boolean,
        index: Int,
        overlay: @Composable (BoxScope.() -> Unit)?,
        content: @Composable ColumnScope.(() -> Unit, () -> Unit) -> Unit,
    ) {
        // Collected as Compose state, so a new download error recomposes the dialog with it.
        val saveDialogError by element.downloadMediaError.collectAsState()
        val saveDialogOpen by element.saveDialogOpen.collectAsState()
        if (saveDialogOpen) {
            // The close lambda is remembered per element and per error, so it reports the current
            // error state to hideSaveDialog as a boolean.
            SaveFileDialog(
                fileName = element.name,
                mimeType = element.mimeType,
                saveDialogError = saveDialogError,
                downloadFile = remember(element) { element::downloadMedia },
                close = remember(element, saveDialogError) { { element.hideSaveDialog(saveDialogError != null) } },
            )
        }

        // The bubble is drawn whether or not the dialog is open, and its callback is remembered
        // per element.
        FileBasedRoomMessageTimelineElementMessageBubble(
            holder = holder,
            element = element,
            showSaveDialog = remember(element) { { element.showSaveDialog() } },
            isPreview = isPreview,
            displayProgressOverElement = displayProgressOverElement,
            index = index,
            overlay = overlay,
            content = content,
        )
    }
}
