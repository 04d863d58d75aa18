/*
 * Wraps the file view model's cancelDownloadMedia call in a no-argument function object, usable
 * wherever a () -> Unit callback is expected.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel

internal class CancelDownloadMediaAction(val receiver: RoomMessageTimelineElementViewModel.FileBased.File) : () -> Unit {

    override fun invoke() {
        receiver.cancelDownloadMedia()
    }
}
