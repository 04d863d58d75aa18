/*
 * Composable that takes the ReadMarkerView obtained through get and hands it the timeline element,
 * so that view draws the read marker.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel

@Composable
fun ReadMarker(timelineElementHolderViewModel: BaseTimelineElementHolderViewModel) {
    get<ReadMarkerView>().create(timelineElementHolderViewModel)
}
