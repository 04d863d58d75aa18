/*
 * Applies a pending scroll request, stored as a Size, to a horizontal scroll state and a lazy
 * list, then clears it.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size

private class ScrollToScrollRequest(
    private val scrollRequest: MutableState<Size?>,
    private val horizontalScroll: ScrollState,
    private val lazyListState: LazyListState,
) {
    suspend fun run() {
        val currentScrollRequest = scrollRequest.value
        // A null value means there is no pending request, so run does nothing.
        if (currentScrollRequest != null) {
            // width holds the horizontal delta, height the vertical one
            horizontalScroll.scrollBy(currentScrollRequest.width)
            lazyListState.scrollBy(currentScrollRequest.height)
            // The request is cleared only after both scrolls finish. For example, Size(30f, -50f)
            // scrolls the row by 30 px and the list by -50 px, then resets the request. If either
            // scroll is cancelled, the request stays set.
            scrollRequest.value = null
        }
    }
}
