package de.taldevel.trixnity.messenger.compose.view.profiles

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModel
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.multi.ProfileManager

/** Whether the profile creation form is shown instead of the profile selection. */
val showProfileCreation: ProvidableCompositionLocal<MutableState<Boolean>> = compositionLocalOf { mutableStateOf(false) }

/** The start of the messenger: choosing (or creating) the profile to use; bound in DI. */
fun interface ProfilesView {
    @Composable
    fun create()
}

/** With several profiles the user picks or creates one; otherwise the single default profile is used. */
class ProfilesViewImpl : ProfilesView {
    @Composable
    override fun create() {
        val multiProfile by get<ProfileManager>().isMultiProfileEnabled.collectAsState()
        when (multiProfile) {
            true -> createOrSelectManualUserProfile()
            false -> createAndUseDefaultUserProfile()
            null -> {}
        }
    }
}

@Composable
fun ProfileSelection(profileManager: ProfileManager) {
    get<ProfileSelectionView>().create(profileManager)
}

@Composable
fun ProfileCreation(
    profileName: TextFieldViewModel,
    error: String?,
    onBack: () -> Unit,
    onCreate: () -> Unit,
    canCreateProfile: Boolean,
) {
    get<ProfileCreationView>().create(profileName, error, onBack, onCreate, canCreateProfile)
}
