// Messenger core stand-in: the password login of a new account through the project's Matrix client.
package de.taldevel.trixnity.messenger.viewmodel.connecting

import de.taldevel.trixnity.messenger.MatrixClients
import de.taldevel.trixnity.messenger.TextFieldViewModelImpl
import de.taldevel.trixnity.messenger.loginErrorMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PasswordLoginViewModelImpl(
    override val serverUrl: String,
    private val clients: MatrixClients,
    private val coroutineScope: CoroutineScope,
    private val onLogin: () -> Unit,
    private val onBack: () -> Unit,
) : PasswordLoginViewModel, AutoCloseable {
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
    override fun close() = coroutineScope.cancel()
}
