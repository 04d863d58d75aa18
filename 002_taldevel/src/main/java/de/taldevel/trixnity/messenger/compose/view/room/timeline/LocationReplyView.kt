/*
 * Contract for composing a location reply from a name and a location string.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.Composable

interface LocationReplyView {
    @Composable
    fun create(name: String, location: String)
}
