/*
 * Zooms the transformable state by zoomFactor with canZoom forced to true for the duration, then
 * restores the flag's earlier value.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.gestures.zoomBy
import androidx.compose.runtime.MutableState

private class ZoomWithCanZoomFlag(
    private val canZoom: MutableState<Boolean>,
    private val state:  TransformableState,
    private val zoomFactor: Float,
) {
    suspend fun run() {
        val prevCanZoom = canZoom.value
        canZoom.value = true
        try {
            state.zoomBy(zoomFactor)
        } finally {
            canZoom.value = prevCanZoom
        }
    }
}
