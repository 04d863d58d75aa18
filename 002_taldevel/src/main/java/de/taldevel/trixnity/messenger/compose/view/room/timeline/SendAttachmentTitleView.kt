/*
 * Contract for the composable that draws the attachment title; SendAttachmentTitle finds an
 * implementation through DI.get.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.SendAttachmentViewModel

interface SendAttachmentTitleView {
    @Composable
    fun create(sendAttachmentViewModel: SendAttachmentViewModel)
}
