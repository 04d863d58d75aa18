package de.taldevel.trixnity.messenger.compose.view.room.timeline.element

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementViewModel

/** One element of the timeline, drawn by the view the selector picks for it; an empty element draws nothing. */
@Composable
fun TimelineElementHolder(holder: BaseTimelineElementHolderViewModel, index: Int) {
    val selector = get<TimelineElementViewSelector>()
    val element by holder.element.collectAsState()
    val current = element
    if (current != null && current !is TimelineElementViewModel.Empty) selector.createInTimeline(holder, current, index)
}
