/*
 * Declares the composable that shows a timeline element's reactions. reactionsOpen is a
 * MutableState handed in by the caller, so caller and view share whether the reactions are open.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel

interface MessageReactionsView {
    @Composable
    fun create(
        timelineElementHolderViewModel: BaseTimelineElementHolderViewModel,
        reactionsOpen: MutableState<Boolean>,
        modifier: Modifier,
    )
}
