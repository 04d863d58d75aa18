/*
 * Starts loading the file element's media only when no PlatformMedia is held yet.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import de.taldevel.trixnity.client.media.PlatformMedia
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel

internal class LoadMediaIfMissing(
    private val media: PlatformMedia?,
    private val element: RoomMessageTimelineElementViewModel.FileBased.File
) {
    fun run() {
        // When media is non-null, run does nothing, so calling it again does not reload.
        if (media == null) element.loadMedia()
    }
}
