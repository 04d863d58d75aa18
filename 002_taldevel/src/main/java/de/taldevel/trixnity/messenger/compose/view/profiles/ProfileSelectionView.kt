/*
 * Declares the profile selection screen, called by ProfileSelection with the ProfileManager.
 */
package de.taldevel.trixnity.messenger.compose.view.profiles

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.multi.ProfileManager

interface ProfileSelectionView {
    @Composable
    fun create(profileManager: ProfileManager)
}
