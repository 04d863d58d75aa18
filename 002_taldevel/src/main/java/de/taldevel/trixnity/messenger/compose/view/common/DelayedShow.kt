package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.material3.TooltipState

import kotlinx.coroutines.delay

import kotlin.time.Duration

/**
 * Shows the tooltip after waiting for [hoverShowDelay].
 */
internal suspend fun delayedShow(
    hoverShowDelay: Duration,
    tooltipState: TooltipState,
) {
    // If the calling coroutine is cancelled during this delay, the tooltip is never shown.
    delay(hoverShowDelay)
    tooltipState.show()
}
