/*
 * Contract for the audio recording area. Because create is a RowScope extension, callers must
 * invoke it inside a Row.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.AudioRecordingAreaViewModel

interface AudioRecordingAreaView {
    @Composable
    fun RowScope.create(audioRecordingAreaViewModel: AudioRecordingAreaViewModel)
}
