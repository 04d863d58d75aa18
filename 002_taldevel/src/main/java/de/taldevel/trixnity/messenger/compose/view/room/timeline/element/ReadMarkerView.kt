package de.taldevel.trixnity.messenger.compose.view.room.timeline.element

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel

/** Marks the element up to which the user has read; bound in DI. */
fun interface ReadMarkerView {
    @Composable
    fun create(timelineElementHolderViewModel: BaseTimelineElementHolderViewModel)
}
