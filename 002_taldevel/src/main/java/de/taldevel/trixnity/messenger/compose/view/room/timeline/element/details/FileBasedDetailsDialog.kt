/*
 * Shows a file-based message element in a full-window dialog, with a header above a content area
 * the caller fills. Closing the dialog from outside calls onClose. The element, both callbacks and
 * the optional indicator and button slots are passed unchanged to the header. Whatever `content`
 * draws is placed below the header, at the top-left of the remaining space.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel

@Composable
fun FileBasedDetailsDialog(
    element: RoomMessageTimelineElementViewModel.FileBased<*>,
    onSave: () -> Unit,
    onClose: () -> Unit,
    additionalIndicators: (@Composable RowScope.() -> Unit)? = null,
    additionalButtons: (@Composable RowScope.() -> Unit)? = {},
    content: @Composable () -> Unit
) {
    // Turning off usePlatformDefaultWidth lifts the platform's default width limit, so the
    // fillMaxSize column below can span the whole window rather than a narrow box.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        BoxWithConstraints {
            ThemedSurface(MaterialTheme.components.fileViewerSurface) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // additionalIndicators defaults to null, while additionalButtons defaults to
                    // an empty lambda; the header receives both exactly as the caller gave them.
                    FileBasedDetailsHeader(element, onSave, onClose, additionalIndicators, additionalButtons)
                    // With propagateMinConstraints false, the content is not forced to fill the
                    // box; it keeps its own size at the top-start corner.
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart,
                        propagateMinConstraints = false
                    ) {
                        content()
                    }
                }
            }
        }
    }
}
