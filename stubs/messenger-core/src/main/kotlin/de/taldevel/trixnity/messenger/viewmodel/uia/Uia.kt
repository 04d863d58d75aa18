// Messenger core stand-in: the viewmodels of the user-interactive authentication steps (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.uia

import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModel
import kotlinx.coroutines.flow.StateFlow

interface UiaActionConfirmationViewModel {
    val confirmationMessage: String?
    val isPerformingAction: StateFlow<Boolean>
    fun next()
    fun cancel()
}

interface UiaStepDummyViewModel {
    val isLoading: StateFlow<Boolean>
    val error: StateFlow<String?>
    fun next()
    fun cancel()
}

interface UiaStepEmailIdentityViewModel {
    val error: StateFlow<String?>
    fun cancel()
}

interface UiaStepMsisdnViewModel {
    val error: StateFlow<String?>
    fun cancel()
}

interface UiaStepFallbackViewModel {
    val error: StateFlow<String?>
    val waitForResult: StateFlow<Boolean>
    fun openFallbackUrl()
    fun cancel()
}

interface UiaStepPasswordViewModel {
    val username: TextFieldViewModel
    val password: TextFieldViewModel
    val isSubmitting: StateFlow<Boolean>
    val error: StateFlow<String?>
    fun submit()
    fun cancel()
}

interface UiaStepRegistrationTokenViewModel {
    val registrationToken: TextFieldViewModel
    val isSubmitting: StateFlow<Boolean>
    val error: StateFlow<String?>
    fun submit()
    fun cancel()
}

interface UiaRouter {
    sealed interface Wrapper {
        class RegistrationToken(val viewModel: UiaStepRegistrationTokenViewModel) : Wrapper
    }
}
