// Messenger core stand-in: the self-verification of this device with the recovery key or passphrase of the
// account's secret storage, through the project's client.
package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.verification
import de.taldevel.trixnity.client.verification.SelfVerificationMethod
import de.taldevel.trixnity.client.verification.VerificationService.SelfVerificationMethods
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.verification.v2.SelfVerificationViewModel
import de.taldevel.trixnity.messenger.viewmodel.verification.v2.SelfVerificationViewModel.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Verifies this device with the chosen secret; once verified (or when it already is) the screen closes. Without the
 * secrets the self-verification is redone with new keys.
 */
class SelfVerificationViewModelImpl(
    private val client: MatrixClient,
    private val coroutineScope: CoroutineScope,
    private val onRedo: () -> Unit,
    private val onDone: () -> Unit,
) : SelfVerificationViewModel {
    override val userId = client.userId
    private val clientMethods = client.verification.selfVerificationMethods
    override val methods: StateFlow<List<Method>> = clientMethods.map { methods ->
        (methods as? SelfVerificationMethods.CrossSigningEnabled)?.methods.orEmpty().map {
            when (it) {
                is SelfVerificationMethod.AesHmacSha2RecoveryKey -> Method.RECOVERY_KEY
                is SelfVerificationMethod.AesHmacSha2RecoveryKeyWithPbkdf2Passphrase -> Method.PASSPHRASE
            }
        }.sorted()
    }.stateIn(coroutineScope, SharingStarted.Eagerly, emptyList())
    override val selectedMethod = MutableStateFlow<Method?>(null)
    override val secret = TextFieldViewModelImpl()
    override val isVerifying = MutableStateFlow(false)
    override val error = MutableStateFlow<String?>(null)

    override fun selectMethod(method: Method?) {
        selectedMethod.value = method
        secret.update("")
        error.value = null
    }

    override fun redoSelfVerification() = onRedo()

    override fun verify() {
        val method = selectedMethod.value ?: return
        val secret = secret.value.text.trim()
        if (secret.isEmpty()) {
            error.value = if (method == Method.RECOVERY_KEY) "The recovery key is missing." else "The passphrase is missing."
            return
        }
        isVerifying.value = true
        coroutineScope.launch {
            val methods = clientMethods.first()
            if (methods is SelfVerificationMethods.AlreadyCrossSigned) return@launch onDone()
            val result = (methods as? SelfVerificationMethods.CrossSigningEnabled)?.methods.orEmpty().firstNotNullOfOrNull {
                when {
                    it is SelfVerificationMethod.AesHmacSha2RecoveryKey && method == Method.RECOVERY_KEY -> it.verify(secret)
                    it is SelfVerificationMethod.AesHmacSha2RecoveryKeyWithPbkdf2Passphrase && method == Method.PASSPHRASE ->
                        it.verify(secret)
                    else -> null
                }
            } ?: Result.failure(IllegalStateException("the account has no secret storage"))
            isVerifying.value = false
            error.value = result.exceptionOrNull()?.let {
                if (method == Method.RECOVERY_KEY) "The recovery key is wrong (${it.message})." else "The passphrase is wrong."
            }
            if (result.isSuccess) onDone()
        }
    }
}
