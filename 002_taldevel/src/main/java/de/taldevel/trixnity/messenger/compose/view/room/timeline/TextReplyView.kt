/*
 * Contract for a composable showing reply text limited to maxLines lines.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.Composable

interface TextReplyView {
    @Composable
    fun create(text: String, maxLines: Int)
}
