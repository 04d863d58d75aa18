// Messenger core stand-in: the input area's audio recorder, recording 16 kHz 16-bit mono PCM from Java Sound's capture
// line (javax.sound.sampled TargetDataLine) where the machine has one, else from SilentMicrophone; the recording is
// kept in memory and handed on as a WAV file.
package de.taldevel.trixnity.messenger.media

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.DataLine
import javax.sound.sampled.TargetDataLine
import kotlin.math.sqrt
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** Where the recorded PCM bytes come from: each [read] blocks until the buffer is filled as the time passes. */
interface Microphone : AutoCloseable {
    fun read(buffer: ByteArray): Int
}

class JavaSoundAudioRecorder(private val coroutineScope: CoroutineScope) : AudioRecorder {
    override val state = MutableStateFlow<AudioRecorder.State>(AudioRecorder.State.Ready)
    private val format = AudioFormat(16_000f, 16, 1, true, false)
    private val recorded = ByteArrayOutputStream()
    @Volatile private var recording = false

    /** The length of the recording so far. */
    val duration: Duration get() = (recorded.size() / format.frameSize * 1000L / format.sampleRate.toLong()).milliseconds

    override fun record() {
        recorded.reset()
        recording = true
        state.value = AudioRecorder.State.Recording(Duration.ZERO, 0f)
        coroutineScope.launch(Dispatchers.IO) {
            val microphone = runCatching { openMicrophone() }.getOrElse {
                state.value = AudioRecorder.State.Failed("The recording could not start: ${it.message ?: it}")
                return@launch
            }
            microphone.use {
                val buffer = ByteArray(format.frameSize * format.sampleRate.toInt() / 10) // a tenth of a second
                while (recording && isActive) {
                    val read = it.read(buffer)
                    recorded.write(buffer, 0, read)
                    state.value = AudioRecorder.State.Recording(duration, loudness(buffer, read))
                }
            }
            state.value = AudioRecorder.State.Completed
        }
    }

    override fun complete() {
        recording = false
    }

    /** Drops the completed or failed recording: ready for the next. */
    fun reset() {
        recorded.reset()
        state.value = AudioRecorder.State.Ready
    }

    /** The completed recording as a WAV file. */
    fun wav(): ByteArray {
        val pcm = recorded.toByteArray()
        val audio = AudioInputStream(pcm.inputStream(), format, pcm.size / format.frameSize.toLong())
        return ByteArrayOutputStream().also { AudioSystem.write(audio, AudioFileFormat.Type.WAVE, it) }.toByteArray()
    }

    private fun openMicrophone(): Microphone {
        val info = DataLine.Info(TargetDataLine::class.java, format)
        if (!AudioSystem.isLineSupported(info)) return SilentMicrophone(format)
        val line = AudioSystem.getLine(info) as TargetDataLine
        line.open(format)
        line.start()
        return object : Microphone {
            override fun read(buffer: ByteArray) = line.read(buffer, 0, buffer.size)
            override fun close() = line.close()
        }
    }

    /** The root mean square of the little-endian 16-bit samples, 0 (silence) to 1. */
    private fun loudness(buffer: ByteArray, size: Int): Float {
        val samples = ByteBuffer.wrap(buffer, 0, size).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        val count = samples.remaining().takeIf { it > 0 } ?: return 0f
        var sum = 0.0
        while (samples.hasRemaining()) sum += (samples.get() / 32768.0).let { it * it }
        return sqrt(sum / count).toFloat()
    }
}
