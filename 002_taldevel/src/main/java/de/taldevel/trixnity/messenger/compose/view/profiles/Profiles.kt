/*
 * Compose entry points for the profile flow: one renders the ProfilesView taken from DI, one
 * switches between picking an existing profile and creating a new one, and one starts the
 * single-mode messenger. The create-or-select switch reads the shared showProfileCreation local
 * and the ProfileManager's profile list, so a change to either flips the screen on recomposition.
 */
package de.taldevel.trixnity.messenger.compose.view.profiles

import org.koin.core.annotation.KoinInternalApi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.multi.ProfileCreationViewModelFactory
import de.taldevel.trixnity.messenger.multi.ProfileManager
import de.taldevel.trixnity.messenger.multi.singleModeMatrixMessenger
import kotlinx.coroutines.flow.first

@Composable
fun Profiles() {
    get<ProfilesView>().create()
}

@Composable
@OptIn(KoinInternalApi::class)
fun createOrSelectManualUserProfile() {
    val profileManager = get<ProfileManager>()
    val di = DI.current
    val scope = rememberCoroutineScope()
    val profileCreationViewModelFactory = di.scopeRegistry.rootScope.get<ProfileCreationViewModelFactory>()
    // remember keeps one view model across recompositions; without it each recomposition would
    // build a new one and drop the entered name.
    val profileCreationViewModel = remember {
        profileCreationViewModelFactory.create(di, scope)
    }
    val showProfileCreation = de.taldevel.trixnity.messenger.compose.view.profiles.showProfileCreation.current
    val existingProfiles by profileManager.profiles.collectAsState()
    // An empty profile list always forces the creation form, whatever showProfileCreation holds.
    if (existingProfiles.isNotEmpty() && !showProfileCreation.value) {
        ProfileSelection(profileManager)
    } else {
        ProfileCreation(
            profileName = profileCreationViewModel.profileName,
            error = profileCreationViewModel.error.collectAsState().value,
            onBack = remember(showProfileCreation) {
                {
                    showProfileCreation.value = false
                }
            },
            onCreate = remember(profileCreationViewModel, showProfileCreation) {
                {
                    profileCreationViewModel.createProfile()
                    // The form closes only if no error is set when createProfile returns.
                    if (profileCreationViewModel.error.value == null) showProfileCreation.value = false
                }
            },
            canCreateProfile = profileCreationViewModel.canCreateProfile.collectAsState().value
        )
    }
}

@Composable
fun createAndUseDefaultUserProfile() {
    val pm = get<ProfileManager>()
    LaunchedEffect(Unit) {
        // first() suspends until the flow emits once, then stops collecting; the Unit key runs
        // this once while the composable stays in composition.
        pm.singleModeMatrixMessenger().first()
    }
}
