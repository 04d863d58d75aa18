/*
 * Shows or hides an animated typing indicator in the room timeline, driven by the room header view
 * model's usersTyping state. The composable collects that state, treats any non-null value as
 * someone typing, and slides a padded TypingIndicator in or out from the bottom edge.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModel

class TypingIndicatorViewImpl : TypingIndicatorView {
    @Composable
    override fun create(timelineViewModel: TimelineViewModel) {
        val usersTyping = timelineViewModel.roomHeaderViewModel.usersTyping.collectAsState().value
        // Visibility depends only on whether the value is null, not on its contents.
        val typing = usersTyping != null
        // Turning off focus keeps the indicator out of keyboard focus traversal.
        Box(Modifier.focusProperties { this.canFocus = false }) {
            // Enter and exit each pair a 150 ms fade with a vertical expand or shrink anchored at
            // the bottom.
            AnimatedVisibility(
                visible = typing, enter = fadeIn(
                    initialAlpha = 0f,
                    animationSpec = tween(150)
                ) + expandVertically(
                    expandFrom = Alignment.Bottom
                ),
                exit = fadeOut(
                    animationSpec = tween(150),
                    targetAlpha = 0f,
                ) + shrinkVertically(
                    shrinkTowards = Alignment.Bottom,
                ),
            ) {
                Column {
                    Row(Modifier.padding(4.dp)) {
                        // orEmpty is needed because AnimatedVisibility keeps drawing this content
                        // during the exit animation, after usersTyping has already become null.
                        de.taldevel.trixnity.messenger.compose.view.common.TypingIndicator(usersTyping.orEmpty())
                    }
                }
            }
        }
    }

}
