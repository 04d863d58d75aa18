// Messenger core stand-in: the cross-signing bootstrap (new secret storage, recovery key and cross-signing keys through
// the project's client, the homeserver's authentication steps on the way) and redoing the self-verification with new keys.
package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.key
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.internal.routes.selfverification.CrossSigningBootstrapRoute
import de.taldevel.trixnity.messenger.internal.routes.selfverification.RedoSelfVerificationRoute
import de.taldevel.trixnity.messenger.internal.routes.selfverification.SelfVerificationRoute
import de.taldevel.trixnity.messenger.viewmodel.verification.CrossSigningBootstrapViewModel
import de.taldevel.trixnity.messenger.viewmodel.verification.RedoSelfVerificationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Creates the account's secret storage and cross-signing keys; the recovery key is shown once the keys are uploaded
 * and stored, which may need the account's password first.
 */
class CrossSigningBootstrapViewModelImpl(
    private val client: MatrixClient,
    private val coroutineScope: CoroutineScope,
    private val uia: UserInteractiveAuthentication,
    private val onClose: () -> Unit,
) : CrossSigningBootstrapViewModel {
    override val userId = client.userId
    override val isBootstrapRunning = MutableStateFlow(false)
    override val error = MutableStateFlow<String?>(null)
    override val recoveryKey = MutableStateFlow<String?>(null)
    private val halves = recoveryKey.map { key -> key?.split(" ")?.let { it.chunked((it.size + 1) / 2) } }
    override val recoveryKeyPart1: StateFlow<String?> = halves.map { it?.getOrNull(0)?.joinToString(" ") }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)
    override val recoveryKeyPart2: StateFlow<String?> = halves.map { it?.getOrNull(1)?.joinToString(" ") }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)
    override val recoveryKeyCopied = MutableStateFlow(false)

    override fun startCrossSigningBootstrap() {
        if (isBootstrapRunning.value) return
        isBootstrapRunning.value = true
        error.value = null
        coroutineScope.launch {
            val bootstrap = client.key.bootstrapCrossSigning()
            bootstrap.result.fold(
                { error.value = uia.start(it) { recoveryKey.value = bootstrap.recoveryKey } },
                { error.value = "The keys could not be created: ${it.message}" },
            )
            isBootstrapRunning.value = false
        }
    }

    override fun confirmRecoveryKeyCopied() {
        recoveryKeyCopied.value = true
    }

    override fun close() = onClose()

    /** There is no way out of the messenger from here: it leaves the wizard like [close]. */
    override fun closeMessenger() = onClose()
}

/** Leaves the self-verification for the cross-signing bootstrap, whose new keys replace the old ones. */
class RedoSelfVerificationViewModelImpl(override val userId: UserId, private val routes: RouteStack) :
    RedoSelfVerificationViewModel {
    override fun createNewKeys() {
        val kept = routes.routes.value.filter { it != SelfVerificationRoute && it != RedoSelfVerificationRoute }
        routes.replaceAll(*(kept + CrossSigningBootstrapRoute).toTypedArray())
    }

    override fun cancel() = routes.pop()
}
