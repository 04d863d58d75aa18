/*
 * Scrolls the timeline list to the element with the requested key, then records that key as
 * handled.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun scrollToTimelineItem(
    scrollTo: State<String?>,
    showTypingIndicator: State<Boolean>,
    timelineViewElements: State<List<TimelineViewElement>>,
    listState: LazyListState,
    finishedScrollTo: MutableState<String?>,
) {
    if (scrollTo.value != null) {
        val currentShowTypingIndicator = showTypingIndicator.value
        // indexOfFirst gives -1 for an unknown key; then there is no scroll, but the request is
        // still marked finished below.
        val index = timelineViewElements.value.indexOfFirst { it.key == scrollTo.value }
        if (index >= 0) {
            log.debug { "scrolling to $scrollTo (index=${index})" }
            // a shown typing indicator shifts every item except the first by one position
            listState.animateScrollToItem(
                when {
                    // Example with the indicator shown: index 0 stays 0, and index 5 scrolls to 6.
                    index == 0 && currentShowTypingIndicator -> 0
                    currentShowTypingIndicator -> index + 1
                    else -> index
                }
            )
        }
        // This runs only after the scroll animation returns, or right away when the key was not
        // found.
        finishedScrollTo.value = scrollTo.value
    }
}
