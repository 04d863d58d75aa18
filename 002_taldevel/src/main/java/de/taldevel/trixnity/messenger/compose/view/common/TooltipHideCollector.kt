package de.taldevel.trixnity.messenger.compose.view.common

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that calls the hide callback once for each emitted value.
 */
internal class TooltipHideCollector<T>(private val hideTooltip: () -> Unit) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        hideTooltip()
    }
}
