/*
 * Suspends for the hide delay, then dismisses the tooltip state.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.material3.TooltipState

import kotlinx.coroutines.delay

import kotlin.time.Duration

/**
 * Dismisses the tooltip after waiting for [hoverHideDelay].
 */
internal suspend fun delayedDismiss(
    hoverHideDelay: Duration,
    tooltipState: TooltipState,
) {
    // If the calling coroutine is cancelled during this wait, the dismiss never runs.
    delay(hoverHideDelay)
    tooltipState.dismiss()
}
