/*
 * Draws the title of the attachment-sending screen by passing the view model to the
 * SendAttachmentTitleView returned from DI.get.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.SendAttachmentViewModel

@Composable
fun SendAttachmentTitle(sendAttachmentViewModel: SendAttachmentViewModel) {
    // This function only forwards, so how the title looks depends on the implementation that is
    // returned.
    val sendAttachmentTitleView = DI.get<SendAttachmentTitleView>()
   sendAttachmentTitleView.create(sendAttachmentViewModel)
}
