/*
 * Contract for a composable that renders attachment-sending UI from a SendAttachmentViewModel.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.SendAttachmentViewModel

interface SendAttachmentView {
    @Composable
    fun create(sendAttachmentViewModel: SendAttachmentViewModel)
}
