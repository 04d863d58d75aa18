// Messenger core stand-in: the input area's recording area - a voice message recorded with JavaSoundAudioRecorder and
// sent into the room as m.audio (a WAV file uploaded to the media repository) through the project's client.
package de.taldevel.trixnity.messenger.viewmodel.room.timeline

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.media
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.events.m.room.FileInfo
import de.taldevel.trixnity.core.model.events.m.room.RoomMessageEventContent
import de.taldevel.trixnity.messenger.media.AudioRecorder
import de.taldevel.trixnity.messenger.media.JavaSoundAudioRecorder
import de.taldevel.trixnity.messenger.viewmodel.media.MediaPlayerViewModel
import io.ktor.http.ContentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AudioRecordingAreaViewModelImpl(
    private val client: MatrixClient,
    private val roomId: RoomId,
    private val coroutineScope: CoroutineScope,
) : AudioRecordingAreaViewModel {
    override val recorder = JavaSoundAudioRecorder(coroutineScope)
    /** None: the desktop build plays no audio, the area tells so. */
    override val capturePlayer = MutableStateFlow<MediaPlayerViewModel?>(null)

    override fun deleteAudioMessage() = recorder.reset()

    override fun sendAudioMessage() {
        val wav = recorder.wav()
        val info = FileInfo("audio/wav", wav.size.toLong(), duration = recorder.duration.inWholeMilliseconds)
        recorder.reset()
        coroutineScope.launch {
            val url = client.media.upload(wav, ContentType("audio", "wav"), NAME).getOrElse {
                recorder.state.value = AudioRecorder.State.Failed("The voice message could not be sent: ${it.message ?: it}")
                return@launch
            }
            client.room.sendMessage(roomId) { content = RoomMessageEventContent.FileBased.Audio(NAME, url, info) }
        }
    }

    private companion object {
        const val NAME = "voice-message.wav"
    }
}
