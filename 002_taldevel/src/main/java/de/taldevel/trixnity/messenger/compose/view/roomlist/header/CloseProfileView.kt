/*
 * Contract for composables that render a close-profile control and receive the callback to run.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.header

import androidx.compose.runtime.Composable

interface CloseProfileView {
    @Composable
    fun create(
        closeProfile: () -> Unit,
    )
}
