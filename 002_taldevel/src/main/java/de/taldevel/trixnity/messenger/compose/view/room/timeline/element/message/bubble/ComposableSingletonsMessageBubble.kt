package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/* ktlint-disable */
// Empty content slot used as a default
internal val messageBubbleContentLambda: @Composable ColumnScope.(() -> Unit) -> Unit = { _ -> }
