/*
 * Draws the attachment send button by passing the view model to the SendAttachmentSendButtonView
 * returned from DI.get.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.SendAttachmentViewModel

@Composable
fun SendAttachmentSendButton(sendAttachmentViewModel: SendAttachmentViewModel) {
    // Nothing is drawn here; create on the returned view renders the button.
    val sendAttachmentSendButtonView = DI.get<SendAttachmentSendButtonView>()
   sendAttachmentSendButtonView.create(sendAttachmentViewModel)
}
