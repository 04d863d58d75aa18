/*
 * Boolean flow that inverts every value of the wrapped flow. Collecting it collects the source
 * through MappedFlowCollector, which turns false into true and true into false.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class MappedFlow(private val thisUnsafeTransform: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        thisUnsafeTransform.collect(MappedFlowCollector<Boolean>(collector))
    }
}
