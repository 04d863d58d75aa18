/*
 * Shared composable content for a typing indicator; the animated variant wraps the plain indicator
 * in a message bubble with a tail, so typing appears in bubble form.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.common.TypingIndicator
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.MessageBubble

internal object ComposableSingletonsTypingIndicator {
    /**
     * The function parameter this lambda receives is never called; the text is empty, and
     * minSizeOfText keeps at least the space "..." would take in titleLarge.
     */
    internal val typingIndicatorLambda: @Composable (() -> Unit) -> Unit = {
        val style = MaterialTheme.typography.titleLarge
        TypingIndicator(
            "",
            Modifier.padding(start = 10.dp).minSizeOfText("...", style),
            style,
            1500,
        )
    }

    /**
     * Runs as AnimatedVisibility content and shows the bubble unclipped, without a time, with
     * NoopHolder as its holder.
     */
    internal val animatedTypingIndicatorLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        MessageBubble(
            holderViewModel = NoopHolder,
            clipped = false,
            hasTail = true,
            showTime = false,
            index = -1,
            content = typingIndicatorLambda,
        )
    }
}
