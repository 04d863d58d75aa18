/*
 * Contract for the composable that draws the attachment send button; SendAttachmentSendButton
 * finds an implementation through DI.get.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.SendAttachmentViewModel

interface SendAttachmentSendButtonView {
    @Composable
    fun create(sendAttachmentViewModel: SendAttachmentViewModel)
}
