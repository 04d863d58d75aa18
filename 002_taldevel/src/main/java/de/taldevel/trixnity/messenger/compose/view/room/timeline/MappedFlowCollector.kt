/*
 * Forwards to the wrapped collector whether each value equals false. False gives true, while true
 * and any non-Boolean value give false.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import kotlinx.coroutines.flow.FlowCollector

internal class MappedFlowCollector<T : Any>(private val thisUnsafeFlow: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        thisUnsafeFlow.emit(value == false)
    }
}
