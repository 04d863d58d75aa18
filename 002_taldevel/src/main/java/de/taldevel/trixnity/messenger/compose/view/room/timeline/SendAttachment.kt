/*
 * Shows the attachment-sending screen by handing the view model to the SendAttachmentView that
 * DI.get returns, whose create composable does the drawing. It also offers a large, centered file
 * icon helper for column layouts.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.SendAttachmentViewModel

@Composable
fun SendAttachment(sendAttachmentViewModel: SendAttachmentViewModel) {
    // The view is looked up again on every recomposition, and whichever implementation DI.get
    // returns decides how the screen looks.
    val sendAttachmentView = DI.get<SendAttachmentView>()
    sendAttachmentView.create(sendAttachmentViewModel)
}

@Composable
internal fun ColumnScope.FileIcon(
    icon: ImageVector,
    contentDescription: String,
) {
    // Modifier.align needs the ColumnScope receiver, so FileIcon can only be called inside a
    // Column; size(96.dp) sets both width and height.
    Icon(
        modifier = Modifier.align(Alignment.CenterHorizontally).size(96.dp),
        imageVector = icon,
        contentDescription = contentDescription,
    )
}
