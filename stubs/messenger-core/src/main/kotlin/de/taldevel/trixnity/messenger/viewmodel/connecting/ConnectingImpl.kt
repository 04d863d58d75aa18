// Messenger core stand-in: adding an account with a password login through the project's Matrix client.
package de.taldevel.trixnity.messenger.viewmodel.connecting

import de.taldevel.trixnity.messenger.MatrixClients
import de.taldevel.trixnity.messenger.loginErrorMessage
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModelImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The server step: the entered server is handed on to the login that it offers (loginRoute) or the registration. */
class AddMatrixAccountViewModelImpl(
    clients: MatrixClients,
    private val onPasswordLogin: (serverUrl: String) -> Unit,
    private val onCancel: () -> Unit,
    private val onRegister: (serverUrl: String) -> Unit = {},
) : AddMatrixAccountViewModel {
    override val serverUrl = TextFieldViewModelImpl("http://localhost:8008")
    override val isFirstMatrixClient: StateFlow<Boolean?> = MutableStateFlow(clients.client.value == null)
    override val hasOtherAccountsOrProfiles: StateFlow<Boolean> = MutableStateFlow(clients.client.value != null)
    override fun passwordLogin() = onPasswordLogin(serverUrl.value.text.trim())
    override fun cancel() = onCancel()
    override fun register() = onRegister(serverUrl.value.text.trim())
}

class PasswordLoginViewModelImpl(
    override val serverUrl: String,
    private val clients: MatrixClients,
    private val coroutineScope: CoroutineScope,
    private val onLogin: () -> Unit,
    private val onBack: () -> Unit,
) : PasswordLoginViewModel {
    override val username = TextFieldViewModelImpl()
    override val password = TextFieldViewModelImpl()
    override val addMatrixAccountState = MutableStateFlow<AddMatrixAccountState>(AddMatrixAccountState.None)
    override val canLogin: StateFlow<Boolean> = combine(username, password, addMatrixAccountState) { user, pass, state ->
        user.text.isNotBlank() && pass.text.isNotEmpty() && state !is AddMatrixAccountState.Connecting
    }.stateIn(coroutineScope, SharingStarted.Eagerly, false)

    override fun tryLogin() {
        addMatrixAccountState.value = AddMatrixAccountState.Connecting
        coroutineScope.launch {
            clients.login(serverUrl, username.value.text.trim(), password.value.text).fold(
                onSuccess = { addMatrixAccountState.value = AddMatrixAccountState.Success; onLogin() },
                onFailure = { addMatrixAccountState.value = AddMatrixAccountState.Failure(it.loginErrorMessage()) },
            )
        }
    }

    override fun back() = onBack()
}
