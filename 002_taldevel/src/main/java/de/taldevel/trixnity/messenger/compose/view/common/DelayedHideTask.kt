package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.material3.TooltipState

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import kotlin.jvm.internal.Ref
import kotlin.time.Duration

/**
 * Dismisses the tooltip after [hoverHideDelay] and then clears the pending [hideTask].
 */
internal suspend fun delayedHideTask(
    hoverHideDelay: Duration,
    tooltipState: TooltipState,
    hideTask: Ref.ObjectRef<Job?>
) {
    delay(hoverHideDelay)
    tooltipState.dismiss()
    // The reference is cleared only after the full delay; cancellation during the delay leaves it
    // set.
    hideTask.element = null
}
