/*
 * Renders one lazy timeline entry by index, either a date header or an element holder, inside a
 * box that animates placement and size. A shared focus key drives roving focus: each entry
 * compares its key with it and writes its key on focus, and an empty element hands focus to the
 * next entry.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import de.taldevel.trixnity.messenger.compose.view.common.modifier.rovingFocusItem
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementHolder
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementViewModel

/**
 * items is indexed by the lazy list, while timelineViewElements supplies the neighbour that takes
 * focus from an empty element; focusedItem holds the focused key or null.
 */
class TimelineItemContent(
    private val items: List<TimelineViewElement>,
    private val focusedItem: MutableState<Any?>,
    private val timelineViewElements: State<List<TimelineViewElement>>,
) {
    @Composable
    operator fun invoke(timelineViewElementsScope: LazyItemScope, index: Int) {
        val timelineViewElement = items[index]
        // Both lambdas are remembered per element, so they are rebuilt only when the entry
        // changes; isFocused reads focusedItem each time it runs.
        val isFocused = remember(timelineViewElement) {
            { timelineViewElement.key == focusedItem.value }
        }
        val onFocus = remember(timelineViewElement) {
            { focusedItem.value = timelineViewElement.key }
        }
        Box(with(timelineViewElementsScope) {
            // animateItem is a LazyItemScope member, hence the with block.
            Modifier
                .rovingFocusItem(isFocused, onFocus)
                .animateItem()
        }.animateContentSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            when (timelineViewElement) {
                is TimelineViewElement.Date ->
                    DateStickyHeader(timelineViewElement.formattedDate, true)

                is TimelineViewElement.Element -> {
                    val timelineElementViewModel = timelineViewElement.viewModel

                    // an empty element cannot hold the focus, so it moves on to the next one
                    if (
                        focusedItem.value == timelineViewElement.key &&
                        timelineElementViewModel.element.value is TimelineElementViewModel.Empty
                    ) {
                        // At the last index getOrNull yields null, clearing focus: with 5 entries
                        // and index 4, nothing stays focused.
                        focusedItem.value =
                            timelineViewElements.value.getOrNull(index + 1)?.key
                    }
                    TimelineElementHolder(timelineElementViewModel, index)
                }
            }
        }
    }
}
