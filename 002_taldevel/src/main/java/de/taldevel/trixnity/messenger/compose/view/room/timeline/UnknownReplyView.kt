/*
 * Declares a single parameterless composable, create(), for implementations to render.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.Composable

interface UnknownReplyView {
    @Composable
    fun create()
}
