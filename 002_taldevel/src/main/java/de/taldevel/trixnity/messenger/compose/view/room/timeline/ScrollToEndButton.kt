/*
 * Places the scroll-to-end button in a Box through a ScrollToEndButtonView implementation.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModel

@Composable
fun BoxScope.ScrollToEndButton(timelineViewModel: TimelineViewModel, canScrollToEnd: State<Boolean>) {
    val view: ScrollToEndButtonView = DI.get()
    // with(view) adds the view as a second receiver beside BoxScope, which the member extension
    // create requires.
    with(view) {
        create(timelineViewModel, canScrollToEnd)
    }
}
