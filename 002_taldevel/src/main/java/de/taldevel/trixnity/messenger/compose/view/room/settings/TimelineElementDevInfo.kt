/*
 * Composable entry point that looks up the TimelineElementDevInfoView implementation from DI and
 * lets it render the given view model.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.settings.TimelineElementDevInfoViewModel

@Composable
fun TimelineElementDevInfo(timelineElementDevInfoViewModel: TimelineElementDevInfoViewModel) {
    // The lookup runs again on each composition because the result is not remembered.
    val timelineElementDevInfoView = DI.get<TimelineElementDevInfoView>()
    timelineElementDevInfoView.create(timelineElementDevInfoViewModel)
}
