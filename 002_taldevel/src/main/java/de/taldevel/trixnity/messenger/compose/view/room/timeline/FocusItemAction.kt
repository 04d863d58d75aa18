/*
 * Click action that marks one timeline element as focused by storing its key in the shared focus
 * state.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.MutableState

private class FocusItemAction(private val focusedItem: MutableState<String?>, private val timelineViewElement: TimelineViewElement) : () -> Unit {
    override fun invoke() {
        focusedItem.value = timelineViewElement.key
    }
}
