/*
 * Shows optional overlay content in the bottom-end corner of the enclosing box and fades it in
 * while the message is hovered, out otherwise. The hover flag drives an animated alpha, and the
 * content sits on a rounded, padded, themed background.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.theme.messengerColors

@Composable
fun BoxScope.FileContentOverlay(
    hoverMessage: State<Boolean>,
    overlay: (@Composable BoxScope.() -> Unit)?
) {
    // With no overlay nothing is composed, so no animation state is created either.
    if (overlay != null) {
        // Alpha changes linearly over 500 ms with no delay; for example, 250 ms after hover starts
        // it is 0.5.
        val boxAlpha by animateFloatAsState(targetValue = if (hoverMessage.value) 1f else 0f, tween(500, 0, LinearEasing))
        // At alpha 0 the box is still laid out and composed, only drawn invisibly.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .alpha(boxAlpha)
                .padding(5.dp)
        ) {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(14.dp))
                    .background(MaterialTheme.messengerColors.metaDataPreviewBackground)
                    .padding(6.dp),
            ) {
                // The overlay runs in the inner BoxScope, so any alignment it uses is relative to
                // the padded background box.
                overlay()
            }
        }
    }
}
