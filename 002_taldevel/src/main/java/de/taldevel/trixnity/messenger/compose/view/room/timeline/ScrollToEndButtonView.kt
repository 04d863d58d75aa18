/*
 * Contract for the scroll-to-end button: canScrollToEnd arrives as State, so reading it in
 * composition recomposes on change.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModel

interface ScrollToEndButtonView {
    @Composable
    fun BoxScope.create(viewModel: TimelineViewModel, canScrollToEnd: State<Boolean>)
}
