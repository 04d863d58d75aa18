/*
 * Declares the profile creation screen, bound in DI and called by ProfileCreation with the text
 * field state and callbacks.
 */
package de.taldevel.trixnity.messenger.compose.view.profiles

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModel

interface ProfileCreationView {
    /**
     * canCreateProfile and error come from the caller.
     */
    @Composable
    fun create(
        textFieldViewModel: TextFieldViewModel,
        error: String?,
        onFinish: () -> Unit,
        onCreate: () -> Unit,
        canCreateProfile: Boolean,
    )
}
