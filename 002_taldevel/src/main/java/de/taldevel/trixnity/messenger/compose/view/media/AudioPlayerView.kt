package de.taldevel.trixnity.messenger.compose.view.media

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.media.MediaPlayerViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel

/** Plays audio: of an audio message, or of a recording before it is sent; bound in DI. */
interface AudioPlayerView {
    @Composable
    fun Create(
        element: RoomMessageTimelineElementViewModel.FileBased.Audio,
        player: MediaPlayerViewModel,
        fallback: @Composable () -> Unit,
    )

    @Composable
    fun CreateWithViewModelDuration(player: MediaPlayerViewModel, fallback: @Composable () -> Unit)
}

/** The desktop build plays no audio: both show the fallback (the audio as a file that can be saved). */
class AudioPlayerViewImpl : AudioPlayerView {
    @Composable
    override fun Create(
        element: RoomMessageTimelineElementViewModel.FileBased.Audio,
        player: MediaPlayerViewModel,
        fallback: @Composable () -> Unit,
    ) = fallback()

    @Composable
    override fun CreateWithViewModelDuration(player: MediaPlayerViewModel, fallback: @Composable () -> Unit) = fallback()
}
