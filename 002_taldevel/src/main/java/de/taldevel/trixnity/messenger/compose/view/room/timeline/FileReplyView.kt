/*
 * Contract for a composable that draws a file reply from fallback content text.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.Composable

interface FileReplyView {

    @Composable
    fun create(fallbackReplyToElementContent: String)
}
