/*
 * Declares the contract that FileBasedRoomMessageTimelineElement looks up and calls to draw any
 * file message. The implementation gets every argument unchanged and decides how the overlay and
 * the content are laid out.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel

interface FileBasedRoomMessageTimelineElementView {
    /**
     * The content lambda gets two callbacks, in the order showActionMenu then onSave, as
     * FileBasedRoomMessageTimelineElement names them.
     */
    @Composable
    fun create(
        holder: BaseTimelineElementHolderViewModel,
        element: RoomMessageTimelineElementViewModel.FileBased<*>,
        isPreview: Boolean,
        displayProgressOverElement: Boolean,
        index: Int,
        overlay: @Composable (BoxScope.() -> Unit)?,
        content: @Composable ColumnScope.(() -> Unit, () -> Unit) -> Unit,
    )
}
