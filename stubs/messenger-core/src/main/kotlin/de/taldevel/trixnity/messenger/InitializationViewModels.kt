// Messenger core stand-in: the start of the account's client (restored from the store or just logged in), its
// failure screen and the initial sync screen, reading the project's client (its sync state and first sync).
package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.verification
import de.taldevel.trixnity.client.verification.VerificationService.SelfVerificationMethods
import de.taldevel.trixnity.clientserverapi.client.SyncState
import de.taldevel.trixnity.messenger.internal.routes.SyncRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import de.taldevel.trixnity.messenger.internal.routes.root.AddMatrixAccountRoute
import de.taldevel.trixnity.messenger.internal.routes.root.MatrixClientInitializationFailureRoute
import de.taldevel.trixnity.messenger.internal.routes.root.MatrixClientInitializationRoute
import de.taldevel.trixnity.messenger.internal.routes.selfverification.SelfVerificationRoute
import de.taldevel.trixnity.messenger.viewmodel.connecting.MatrixClientInitializationFailureViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.MatrixClientInitializationViewModel
import de.taldevel.trixnity.messenger.viewmodel.initialsync.SyncViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Why the last start of the client failed; shown by the failure screen. */
class InitializationFailure {
    val error = MutableStateFlow("")
}

/**
 * Restores the client from the store when none is logged in (none stored: adding an account), starts its sync and
 * goes on to the initial sync; a failure goes to the failure screen.
 */
class MatrixClientInitializationViewModelImpl(
    private val clients: MatrixClients,
    private val routes: RouteStack,
    private val failure: InitializationFailure,
    coroutineScope: CoroutineScope,
) : MatrixClientInitializationViewModel {
    override val currentState = MutableStateFlow("Starting…")

    init {
        coroutineScope.launch {
            try {
                val client = clients.client.value ?: run {
                    currentState.value = "Restoring the account from the store…"
                    clients.restore().getOrThrow()
                }
                if (client == null) return@launch routes.replaceAll(AddMatrixAccountRoute)
                currentState.value = "Starting the sync…"
                client.startSync()
                routes.replaceAll(SyncRoute)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                failure.error.value = e.message ?: e.toString()
                routes.replaceAll(MatrixClientInitializationFailureRoute)
            }
        }
    }
}

class MatrixClientInitializationFailureViewModelImpl(private val routes: RouteStack, failure: InitializationFailure) :
    MatrixClientInitializationFailureViewModel {
    override val error: String = failure.error.value
    override fun retry() = routes.replaceAll(MatrixClientInitializationRoute)
}

/**
 * Shown until the client's first sync is done, then the room list; an account whose secret storage can verify this
 * device gets the self-verification on top of it, a new account its setup ([setup]).
 */
class SyncViewModelImpl(client: MatrixClient, routes: RouteStack, coroutineScope: CoroutineScope, setup: NewAccountSetup? = null) : SyncViewModel {
    override val isSyncFailing: StateFlow<Boolean> =
        client.syncState.map { it == SyncState.ERROR }.stateIn(coroutineScope, SharingStarted.Eagerly, false)

    init {
        coroutineScope.launch {
            client.initialSyncDone.first { it }
            val methods = client.verification.selfVerificationMethods.first { it != SelfVerificationMethods.PreconditionsNotMet }
            if (methods is SelfVerificationMethods.CrossSigningEnabled) routes.replaceAll(RoomListRoute, SelfVerificationRoute)
            else routes.replaceAll(RoomListRoute, *setup?.routes().orEmpty().toTypedArray())
        }
    }
}
