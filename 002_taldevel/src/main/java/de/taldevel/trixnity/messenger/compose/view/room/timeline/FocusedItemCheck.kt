/*
 * Predicate that tells whether a timeline element is the focused one by comparing its key with the
 * key stored in the shared focus state.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.MutableState

private class FocusedItemCheck(
    private val timelineViewElement: TimelineViewElement,
    private val focusedItem: MutableState<String?>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return timelineViewElement.key == focusedItem.value
    }
}
