/*
 * Draws the audio-recording strip of a room's input row, choosing what to show from the recorder's
 * current state. While recording, it shows a pulsing red dot, the elapsed time, a circle sized by
 * loudness relative to the loudest level heard so far, and a stop button. After recording
 * completes, it shows delete, a preview player and send. On failure, it shows the message and a
 * close button. Every button acts through the view model; the view itself keeps only animation
 * state and the remembered peak loudness.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.media.AudioPlayerView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.media.AudioRecorder
import de.taldevel.trixnity.messenger.viewmodel.media.MediaPlayerViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.AudioRecordingAreaViewModel
import kotlin.math.max
import kotlin.time.Duration
import kotlinx.datetime.toDateTimePeriod

class AudioRecordingAreaViewImpl : AudioRecordingAreaView {

    /**
     * Reads both flows as Compose state, so the row recomposes whenever the player or the recorder
     * state changes; the Ready state and a missing recorder both leave the row empty.
     */
    @Composable
    override fun RowScope.create(audioRecordingAreaViewModel: AudioRecordingAreaViewModel) {
        val player = audioRecordingAreaViewModel.capturePlayer.collectAsState().value
        // The safe calls make recorderState null when the view model has no recorder, which is the
        // null branch below.
        val recorderState = audioRecordingAreaViewModel.recorder?.state?.collectAsState()?.value
        val i18n = DI.get<I18nView>()
        when (recorderState) {
            AudioRecorder.State.Ready -> {}
            is AudioRecorder.State.Recording -> {
                audioRecorder(i18n, audioRecordingAreaViewModel, recorderState)
            }

            is AudioRecorder.State.Completed -> {
                audioCapturePreview(audioRecordingAreaViewModel, i18n, player)
            }

            is AudioRecorder.State.Failed -> {
                Icon(
                    imageVector = Icons.Default.Error,
                    contentDescription = i18n.commonError(),
                    tint = MaterialTheme.colorScheme.error,
                )
                Text(recorderState.message)
                // The weighted spacer takes up the free width, pushing the close button to the end
                // of the row.
                Spacer(Modifier.weight(1f))
                Tooltip({ Text(i18n.commonClose()) }) {
                    // Close on a failure calls the same view model method as the delete button in
                    // the preview.
                    ThemedIconButton(
                        onClick = { audioRecordingAreaViewModel.deleteAudioMessage() },
                        style = MaterialTheme.components.commonIconButton,
                    ) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = i18n.audioRecordingDelete()
                        )
                    }
                }
            }

            null -> {}
        }
    }

    /**
     * Scales the current level against the running peak and clamps it to 0.2..1. For example,
     * current 0.3 with peak 0.6 gives 1.5 × 0.5 = 0.75; current 0.05 with peak 1 gives 0.075,
     * raised to 0.2; current equal to the peak gives 1.5, capped at 1.
     */
    private fun adjustedRelativeLoudness(currentLoudness: Float, maxLoudness: MutableState<Float>): Float =
        // we don't want the minimum to be too small for the impression of loudness
        (1.5f * (currentLoudness / maxLoudness.value))
            .coerceAtLeast(0.2f)
            // it should never be larger than 1
            .coerceAtMost(1f)

    @Composable
    private fun RowScope.loudnessAnimationCircle(currentLoudness: Float) {
        // The weight makes this row fill the width left between the duration text and the stop
        // button, and the circle is centred in it.
        Row(Modifier.fillMaxWidth().weight(1f), horizontalArrangement = Arrangement.Center) {
            // The peak starts above zero so the first division never divides by zero. A silent
            // first sample gives 0 / 0.0001 = 0, which is then raised to 0.2.
            val nonZeroMinimumValue = 0.0001f
            // Because it is remembered, the peak survives recompositions while this composable
            // stays in composition, and within that time it only ever grows.
            val maxLoudness = remember { mutableStateOf(nonZeroMinimumValue) }
            // The peak is raised before the target is computed, so current / peak is at most 1
            // before the 1.5 factor is applied.
            maxLoudness.value = max(currentLoudness, maxLoudness.value)
            // The medium-stiffness spring smooths jumps between successive loudness samples, so
            // the circle eases to each new size.
            val relativeLoudnessAnimated = animateFloatAsState(
                targetValue = adjustedRelativeLoudness(currentLoudness, maxLoudness),
                animationSpec = spring(stiffness = Spring.StiffnessMedium)
            )
            val color = MaterialTheme.colorScheme.tertiary

            Canvas(Modifier.fillMaxHeight().align(Alignment.CenterVertically)) {
                // drawCircle expects radii, we want to draw with diameters
                val maxRadius = size.height / 2
                drawCircle(
                    color,
                    radius = maxRadius * relativeLoudnessAnimated.value,
                )
            }
        }
    }

    @Composable
    private fun recordingDuration(duration: Duration) {
        // inWholeMinutes counts all minutes without splitting off hours, while seconds is only the
        // part below a minute. For example, 125 s shows as 2:05 and 3700 s shows as 61:40.
        val seconds = duration.toDateTimePeriod().seconds
        Text(
            "${duration.inWholeMinutes}:${if (seconds < 10) "0" else ""}$seconds" // seconds < 10 get a leading zero
        )
    }

    @Composable
    private fun RowScope.audioRecorder(
        i18n: I18nView, audioRecordingAreaViewModel: AudioRecordingAreaViewModel, recordingState: AudioRecorder.State.Recording
    ) {
        val infiniteTransition: InfiniteTransition = rememberInfiniteTransition()
        // The colour fades from opaque red to fully transparent over 1000 ms and then back, so one
        // full pulse takes 2 s.
        val pulsatingRed by infiniteTransition.animateColor(
            initialValue = Color.Red,
            targetValue = Color.Red.copy(alpha = 0f),
            animationSpec =
                infiniteRepeatable(
                    animation = tween(1000, easing = LinearEasing),
                    repeatMode = RepeatMode.Reverse,
                ),
        )
        Icon(
            imageVector = Icons.Default.Circle,
            contentDescription = i18n.audioRecordingInProgress(),
            modifier = Modifier.padding(start = 7.dp),
            tint = pulsatingRed,
        )
        recordingDuration(recordingState.duration)

        loudnessAnimationCircle(recordingState.loudness)

        Tooltip({ Text(i18n.audioRecordingStop()) }) {
            // The safe call does nothing if the recorder is gone; the preview branch of create
            // appears once the recorder reports Completed.
            ThemedIconButton(
                onClick = { audioRecordingAreaViewModel.recorder?.complete() },
                style = MaterialTheme.components.primaryIconButton,
            ) {
                Icon(
                    imageVector = Icons.Default.Stop,
                    contentDescription = i18n.audioRecordingStop(),
                )
            }
        }
    }

    @Composable
    private fun audioPlayerFallback(i18n: I18nView) {
        Text(i18n.audioRecordingPreviewUnavailable())
    }

    @Composable
    private fun audioPlayer(i18n: I18nView, player: MediaPlayerViewModel) {
        // The fallback text is passed to the player view as its alternative content, the same text
        // shown when no player exists.
        DI.current.get<AudioPlayerView>()
            .CreateWithViewModelDuration(player) {
                audioPlayerFallback(i18n)
            }
    }

    @Composable
    private fun sendButton(i18n: I18nView, audioRecordingAreaViewModel: AudioRecordingAreaViewModel) {
        Tooltip({ Text(i18n.audioRecordingSend()) }) {
            // The start padding separates the send button from the preview player in front of it.
            ThemedIconButton(
                onClick = { audioRecordingAreaViewModel.sendAudioMessage() },
                modifier = Modifier.padding(start = 15.dp),
                style = MaterialTheme.components.primaryIconButton,
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.Send,
                    contentDescription = i18n.audioRecordingSend(),
                )
            }
        }
    }


    /**
     * Lays out, in order, delete, the player area and send.
     */
    @Composable
    private fun RowScope.audioCapturePreview(
        audioRecordingAreaViewModel: AudioRecordingAreaViewModel, i18n: I18nView, player: MediaPlayerViewModel?,
    ) {
        Tooltip({ Text(i18n.audioRecordingDelete()) }) {
            ThemedIconButton(
                onClick = { audioRecordingAreaViewModel.deleteAudioMessage() },
                style = MaterialTheme.components.destructiveIconButton,
            ) {
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = i18n.audioRecordingDelete(),
                )
            }
        }
        // The weight gives the player all the width left between the two buttons, and the fixed 40
        // dp height keeps the row the same height whichever content is shown.
        Box(modifier = Modifier.weight(1.0f).height(40.dp)) {
            // A null capturePlayer shows the unavailable text instead of a player.
            if (player != null) audioPlayer(i18n, player) else audioPlayerFallback(i18n)
        }
        sendButton(i18n, audioRecordingAreaViewModel)
    }

}
