// Messenger core stand-in: the profiles of the multi-profile messenger (declarations only).
package de.taldevel.trixnity.messenger.multi

import de.taldevel.trixnity.messenger.MatrixMessengerSettings
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.Koin

interface MatrixMultiMessengerConfiguration {
    val enableBundledFont: Boolean
}

interface ProfileManager {
    /** The profiles by id. */
    val profiles: StateFlow<Map<String, MatrixMessengerSettings>>
    val isMultiProfileEnabled: StateFlow<Boolean?>
    fun selectProfile(profileId: String)
}

/** Uses the single default profile, creating it when missing; emits its id. */
fun ProfileManager.singleModeMatrixMessenger(): Flow<String> = TODO()

interface ProfileCreationViewModel {
    val profileName: TextFieldViewModel
    val error: StateFlow<String?>
    val canCreateProfile: StateFlow<Boolean>
    fun createProfile()
}

interface ProfileCreationViewModelFactory {
    fun create(koin: Koin, coroutineScope: CoroutineScope): ProfileCreationViewModel
}
