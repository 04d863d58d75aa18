package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/* ktlint-disable */
internal val expandMoreIconLambda: @Composable () -> Unit = {
    Icon(
        Icons.Default.ExpandMore,
        tint = Color.White,
        contentDescription = null
    )
}
