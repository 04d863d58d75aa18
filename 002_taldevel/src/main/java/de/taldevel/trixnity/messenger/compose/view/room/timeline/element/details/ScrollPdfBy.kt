/*
 * Pans the PDF view by a drag offset scaled by zoom, applied to the horizontal scroll state and
 * the page list.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

private suspend fun scrollPdfBy(
    change: Offset,
    zoom: MutableState<Float>,
    horizontalScroll: ScrollState,
    lazyListState: LazyListState
) {
    // At zoom 2, a 10 px drag becomes 20 px of scroll, and it is negated so the content follows
    // the finger.
    val scaledChanged = change * (zoom.value)
    horizontalScroll.scrollBy(-scaledChanged.x)
    lazyListState.scrollBy(-scaledChanged.y)
}
