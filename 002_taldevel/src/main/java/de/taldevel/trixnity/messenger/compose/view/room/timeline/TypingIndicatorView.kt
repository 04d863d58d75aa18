/*
 * Contract for a composable typing indicator, resolved through DI by TypingIndicator.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModel

interface TypingIndicatorView {
    @Composable
    fun create(timelineViewModel: TimelineViewModel)
}
