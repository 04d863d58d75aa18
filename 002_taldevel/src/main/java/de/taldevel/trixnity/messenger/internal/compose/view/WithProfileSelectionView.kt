package de.taldevel.trixnity.messenger.internal.compose.view

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.profiles.Profiles

/** The client before a profile is in use: the profile selection (or the default profile's start). */
internal class WithProfileSelectionView {
    @Composable
    fun Content() {
        Profiles()
    }
}
