/*
 * Defines the contract for a composable that draws a timeline message bubble. Callers pass
 * ownership, highlight and first-of-sender flags, a color index, and composable slots for the
 * sender header and the timestamp.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel

interface MessageBubbleView {
    @Composable
    fun create(
        viewModel: BaseTimelineElementHolderViewModel,
        isOwnMessage: Boolean,
        setShowSender: @Composable() (ColumnScope.(showSender: () -> Unit) -> Unit),
        isHighlighted: Boolean,
        isFirstOfSender: Boolean,
        bubbleColorChooserIndex: Int,
        timestamp: @Composable() ((() -> Unit) -> Unit),
    )
}
