// Messenger core stand-in: the verification of this device that another device of the account asks for, run through
// the project's client (its active device verification): the screen opens on the request and shows its steps.
package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.client.verification
import de.taldevel.trixnity.client.verification.ActiveDeviceVerification
import de.taldevel.trixnity.client.verification.ActiveDeviceVerification.State
import de.taldevel.trixnity.messenger.internal.routes.VerificationRoute
import de.taldevel.trixnity.messenger.util.BackCallback
import de.taldevel.trixnity.messenger.util.BackHandler
import de.taldevel.trixnity.messenger.viewmodel.verification.AcceptSasStartViewModel
import de.taldevel.trixnity.messenger.viewmodel.verification.VerificationStepCancelledViewModel
import de.taldevel.trixnity.messenger.viewmodel.verification.VerificationStepCompareViewModel
import de.taldevel.trixnity.messenger.viewmodel.verification.VerificationStepRequestViewModel
import de.taldevel.trixnity.messenger.viewmodel.verification.VerificationStepSuccessViewModel
import de.taldevel.trixnity.messenger.viewmodel.verification.VerificationStepTimeoutViewModel
import de.taldevel.trixnity.messenger.viewmodel.verification.VerificationViewModel
import de.taldevel.trixnity.messenger.viewmodel.verification.VerificationViewModel.Step
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/** Opens the verification screen when the account's client gets a request of another device. */
class IncomingDeviceVerifications(clients: MatrixClients, routes: RouteStack) : AutoCloseable {
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    init {
        coroutineScope.launch {
            clients.client.flatMapLatest { it?.verification?.activeDeviceVerification ?: flowOf(null) }.collect {
                if (it?.state?.value == State.TheirRequest && VerificationRoute !in routes.routes.value) routes.push(VerificationRoute)
            }
        }
    }

    override fun close() = coroutineScope.cancel()
}

/**
 * The steps of [verification]: the request (next: ready), SAS to start or to accept, the emojis to compare (match or
 * not), success, cancelled with its reason or timed out; Back declines a verification under way (cancel), [close]
 * closes the screen.
 */
class VerificationViewModelImpl(
    private val verification: ActiveDeviceVerification,
    private val coroutineScope: CoroutineScope,
    backHandler: BackHandler,
    private val close: () -> Unit,
) : VerificationViewModel {
    private fun act(step: suspend () -> Result<Unit>) {
        coroutineScope.launch { step() }
    }

    override val step: StateFlow<Step?> = verification.state.map { state ->
        when (state) {
            State.TheirRequest -> Step.Request(object : VerificationStepRequestViewModel {
                override fun next() = act { verification.ready() }
            })
            is State.Ready, State.TheirSasStart -> Step.AcceptSasStart(object : AcceptSasStartViewModel {
                override fun accept() = act { verification.startSas() }
            })
            State.OurRequest, State.Waiting -> null
            is State.Compare -> Step.Compare(object : VerificationStepCompareViewModel {
                override val emojis = state.emojis
                override val decimals = state.decimals
                override fun accept() = act { verification.match() }
                override fun decline() = act { verification.noMatch() }
            })
            State.Done -> Step.Success(object : VerificationStepSuccessViewModel {
                override fun ok() = close()
            })
            is State.Cancel -> if (state.code == "m.timeout") Step.Timeout(object : VerificationStepTimeoutViewModel {
                override fun ok() = close()
            }) else Step.Cancelled(object : VerificationStepCancelledViewModel {
                override val reason = state.reason
                override fun ok() = close()
            })
        }
    }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

    init {
        val back = BackCallback(1) {
            val state = verification.state.value
            if (state is State.Cancel || state == State.Done) close() else act { verification.cancel() }
        }
        backHandler.registerBackCallback(back)
        coroutineScope.coroutineContext.job.invokeOnCompletion { backHandler.unregisterBackCallback(back) }
    }
}
