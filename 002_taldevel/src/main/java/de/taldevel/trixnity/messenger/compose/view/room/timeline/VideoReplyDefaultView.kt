/*
 * Declares a single composable, create(text), which implementations render from one string.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.Composable

interface VideoReplyDefaultView {
    @Composable
    fun create(text: String)
}
