/*
 * Waits for the show delay, shows the tooltip, then clears the shared job reference so callers see
 * no pending show task.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.foundation.MutatePriority
import androidx.compose.material3.TooltipState

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import kotlin.jvm.internal.Ref
import kotlin.time.Duration

/**
 * Shows the tooltip after [hoverShowDelay] and then clears the pending [showTask].
 */
internal suspend fun delayedShowTask(
    hoverShowDelay: Duration,
    tooltipState: TooltipState,
    showTask: Ref.ObjectRef<Job?>
) {
    delay(hoverShowDelay)
    // The PreventUserInput priority keeps user input from interrupting this show.
    tooltipState.show(MutatePriority.PreventUserInput)
    showTask.element = null
}
