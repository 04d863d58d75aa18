package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.room.settings.TimelineElementDevInfo
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.viewmodel.room.settings.TimelineElementDevInfoViewModel

@Composable
private fun BoxScope.TimelineElementDevInfoEntry() {
    // The explicit type is needed because rememberComponent gets no argument from which the view
    // model could be inferred.
    val model: TimelineElementDevInfoViewModel = rememberComponent()
    TimelineElementDevInfo(model)
}
