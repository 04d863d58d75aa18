// Messenger core stand-in: the audio recorder behind the recording area (declarations only).
package de.taldevel.trixnity.messenger.media

import kotlinx.coroutines.flow.StateFlow
import kotlin.time.Duration

interface AudioRecorder {
    val state: StateFlow<State>

    /** Starts a new recording (the input area's record button). */
    fun record()

    /** Stops the recording and keeps it. */
    fun complete()

    sealed interface State {
        data object Ready : State
        data class Recording(val duration: Duration, val loudness: Float) : State
        data object Completed : State
        data class Failed(val message: String) : State
    }
}
