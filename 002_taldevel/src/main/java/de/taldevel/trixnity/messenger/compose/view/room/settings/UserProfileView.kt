/*
 * Rendering contract for a user profile, drawing the given UserProfileViewModel inside a
 * composable create call.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.settings.UserProfileViewModel

interface UserProfileView {
    @Composable
    fun create(
        viewModel: UserProfileViewModel,
    )
}
