/*
 * Provides one reusable left-arrow icon composable for the room header.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsRoomHeader {
    /**
     * AutoMirrored flips the arrow in right-to-left layouts, and the null description keeps
     * accessibility services from announcing it.
     */
    internal val lambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Default.KeyboardArrowLeft,
            contentDescription = null
        )
    }
}
