// Messenger core stand-in: the viewmodels for adding an account (server, password, SSO, OAuth2, registration),
// initializing its client and removing it (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.connecting

import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModel
import kotlinx.coroutines.flow.StateFlow

sealed interface AddMatrixAccountState {
    data object None : AddMatrixAccountState
    data object Connecting : AddMatrixAccountState
    data object Success : AddMatrixAccountState
    data class Failure(val message: String) : AddMatrixAccountState
}

/** The first step: which server to use. */
interface AddMatrixAccountViewModel {
    val serverUrl: TextFieldViewModel
    /** Null while unknown. */
    val isFirstMatrixClient: StateFlow<Boolean?>
    val hasOtherAccountsOrProfiles: StateFlow<Boolean>
    /** Goes on to the login at the entered server: the password login, or the method that the server offers instead. */
    fun passwordLogin()
    /** Goes on to registering a new account at the entered server. */
    fun register()
    fun cancel()
}

interface PasswordLoginViewModel {
    val serverUrl: String
    val username: TextFieldViewModel
    val password: TextFieldViewModel
    val canLogin: StateFlow<Boolean>
    val addMatrixAccountState: StateFlow<AddMatrixAccountState>
    fun tryLogin()
    fun back()
}

interface SSOLoginViewModel {
    val serverUrl: String
    val waitForRedirect: StateFlow<Boolean>
    val addMatrixAccountState: StateFlow<AddMatrixAccountState>
    fun tryLogin()
    fun back()
}

interface OAuth2AuthorizationCodeLoginViewModel {
    val serverUrl: String
    val type: Type
    val state: StateFlow<State>
    fun startLogin()
    fun back()

    enum class Type { LOGIN, REGISTER }

    sealed interface State {
        data object None : State
        data object StartLogin : State
        data object ResumeLogin : State
        data object WaitingForRedirect : State
        data object Success : State
        data class Failure(val message: String) : State
    }
}

interface OAuth2DeviceAuthorizationLoginViewModel {
    val serverUrl: String
    val state: StateFlow<State>
    fun openLoginPage()
    fun back()

    sealed interface State {
        data object None : State
        data object ObtainCode : State
        /** The user enters [userCode] at [uri]. */
        data class CheckCode(val userCode: String, val uri: String) : State
        data object Success : State
        data class Failure(val message: String) : State
    }
}

interface RegisterMatrixAccountViewModel {
    val username: TextFieldViewModel
    val password: TextFieldViewModel
    val canRegisterNewUser: StateFlow<Boolean>
    val error: StateFlow<String?>
    fun register()
    fun back()
}

interface MatrixClientInitializationViewModel {
    /** What the initialization is doing, as text. */
    val currentState: StateFlow<String>
}

/** The start of the account's client failed. */
interface MatrixClientInitializationFailureViewModel {
    /** Why it failed, as text. */
    val error: String
    /** Starts the initialization again. */
    fun retry()
}

/** Removing the logged-in account: logging it out at its server. */
interface RemoveMatrixAccountViewModel {
    /** The account to remove, null when none is logged in. */
    val account: UserId?
    val isRemoving: StateFlow<Boolean>
    val error: StateFlow<String?>
    fun remove()
    fun cancel()
}
