// Stand-in for the microphone device, which these machines lack: where Java Sound has no capture line, the audio
// recorder reads from this one, which records silence for the time that passes.
package de.taldevel.trixnity.messenger.media

import javax.sound.sampled.AudioFormat

/** Silence in [format] (signed PCM): each read waits as long as the buffer lasts and fills it with zeros. */
class SilentMicrophone(private val format: AudioFormat) : Microphone {
    override fun read(buffer: ByteArray): Int {
        Thread.sleep(buffer.size / format.frameSize * 1000L / format.sampleRate.toLong())
        buffer.fill(0)
        return buffer.size
    }

    override fun close() {}
}
