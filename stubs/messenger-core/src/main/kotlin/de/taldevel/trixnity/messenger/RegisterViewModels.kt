// Messenger core stand-in: registering a new account through the project's client, the user-interactive
// authentication that the homeserver asks for (one step screen per stage, over the screen that started it), and the
// setup of the new account.
package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.api.client.MatrixServerException
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.verification
import de.taldevel.trixnity.client.verification.VerificationService.SelfVerificationMethods
import de.taldevel.trixnity.clientserverapi.client.AuthenticationRequest
import de.taldevel.trixnity.clientserverapi.client.UIA
import de.taldevel.trixnity.clientserverapi.model.user.ProfileField
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.internal.navigation.Route
import de.taldevel.trixnity.messenger.internal.routes.AccountSetupRoute
import de.taldevel.trixnity.messenger.internal.routes.root.MatrixClientInitializationRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import de.taldevel.trixnity.messenger.internal.routes.selfverification.SelfVerificationRoute
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepDummyRoute
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepEmailIdentityRoute
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepFallbackRoute
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepMsisdnRoute
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepPasswordRoute
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepRegistrationTokenRoute
import de.taldevel.trixnity.messenger.util.UriCaller
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.connecting.RegisterMatrixAccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountSetupViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.AppearanceSettingsViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.InitialSettingsSetupViewModel
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaActionConfirmationViewModel
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepEmailIdentityViewModel
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepFallbackViewModel
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepMsisdnViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The user-interactive authentication under way: the screen of its next stage is shown over the screen that started
 * it, the step screens answer through [authenticate], and the value of the authenticated request goes to the starter.
 */
class UserInteractiveAuthentication(private val routes: RouteStack, private val uriCaller: UriCaller) {
    private var step: UIA.Step<*>? = null
    private var shown: Route? = null
    private var onSuccess: suspend (Any?) -> Unit = {}

    val isRunning: Boolean get() = step != null

    /** The stage whose screen is shown, null while none is. */
    val stage = MutableStateFlow<String?>(null)

    /** An action that waits for the user's confirmation before it runs ([UiaActionConfirmationViewModel]). */
    val confirmation = MutableStateFlow<Pair<String, suspend () -> Unit>?>(null)

    /** Shows the next stage of [uia], or hands its value to [onSuccess]; the error to show. */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> start(uia: UIA<T>, onSuccess: suspend (T) -> Unit): String? {
        this.onSuccess = { onSuccess(it as T) }
        return show(uia)
    }

    /**
     * Answers the stage shown; the server's reason when it refuses the answer, else null. Without an authentication
     * under way the step screen just closes.
     */
    suspend fun authenticate(request: AuthenticationRequest): String? {
        val current = step ?: return null.also { routes.pop() }
        return current.authenticate(request).fold({ show(it) }, { it.uiaErrorMessage() })
    }

    /** Opens the server's web page for the stage shown. */
    fun openFallback() {
        val current = step ?: return
        uriCaller(current.fallbackUrl(stage.value ?: return), true)
    }

    /** Gives up the authentication and closes its step screen (the one shown, else the top one). */
    fun cancel() {
        step = null
        if (shown == null) routes.pop() else close()
    }

    private fun close() {
        if (shown != null) routes.pop()
        shown = null
        stage.value = null
    }

    private suspend fun show(uia: UIA<*>): String? = when (uia) {
        is UIA.Success -> {
            step = null
            close()
            onSuccess(uia.value)
            null
        }
        is UIA.Step -> {
            step = uia
            val next = uia.nextStage()
            if (next == null) {
                step = null
                close()
                "The server asks for no authentication that can be done."
            } else {
                val route = STAGE_ROUTES[next] ?: UiaStepFallbackRoute
                if (route != shown) {
                    if (shown != null) routes.pop()
                    routes.push(route)
                    shown = route
                }
                stage.value = next
                uia.errorResponse?.let { it.error ?: it.errcode }
            }
        }
    }

    companion object {
        private val STAGE_ROUTES = mapOf(
            "m.login.password" to UiaStepPasswordRoute,
            "m.login.registration_token" to UiaStepRegistrationTokenRoute,
            "m.login.dummy" to UiaStepDummyRoute,
            "m.login.email.identity" to UiaStepEmailIdentityRoute,
            "m.login.msisdn" to UiaStepMsisdnRoute,
        )
    }
}

/** The error of a request as the user sees it: the server's reason where it gives one. */
fun Throwable.uiaErrorMessage(): String =
    (this as? MatrixServerException)?.errorResponse?.error ?: message ?: toString()

/**
 * Registers a new account at [serverUrl] with user name and password; the server's authentication steps follow, then
 * the new account starts like a logged-in one, with the account setup after its initial sync.
 */
class RegisterMatrixAccountViewModelImpl(
    private val serverUrl: String,
    private val clients: MatrixClients,
    private val uia: UserInteractiveAuthentication,
    private val routes: RouteStack,
    private val accountSetup: NewAccountSetup,
    private val coroutineScope: CoroutineScope,
) : RegisterMatrixAccountViewModel {
    override val username = TextFieldViewModelImpl()
    override val password = TextFieldViewModelImpl()
    override val error = MutableStateFlow<String?>(null)
    private val isRegistering = MutableStateFlow(false)
    override val canRegisterNewUser: StateFlow<Boolean> = combine(username, password, isRegistering) { user, pass, busy ->
        user.text.isNotBlank() && pass.text.isNotEmpty() && !busy
    }.stateIn(coroutineScope, SharingStarted.Eagerly, false)

    override fun register() {
        isRegistering.value = true
        error.value = null
        coroutineScope.launch {
            error.value = clients.register(serverUrl, username.value.text.trim(), password.value.text).fold(
                onSuccess = {
                    uia.start(it) {
                        accountSetup.pending.value = true
                        routes.replaceAll(MatrixClientInitializationRoute)
                    }
                },
                onFailure = { it.uiaErrorMessage() },
            )
            isRegistering.value = false
        }
    }

    override fun back() = routes.pop()
}

/** Whether the account just registered gets the account setup once its initial sync is done. */
class NewAccountSetup {
    val pending = MutableStateFlow(false)

    /** The account setup's route when it is pending (once). */
    fun routes(): List<Route> =
        if (pending.value) listOf(AccountSetupRoute).also { pending.value = false }
        else emptyList()
}

/** The setup of a new account: its appearance, notification and privacy settings, then its device verification. */
class AccountSetupViewModelImpl(
    private val client: MatrixClient,
    override val appearanceSettingsViewModel: AppearanceSettingsViewModel,
    private val routes: RouteStack,
    settings: AccountSettingsStore,
    private val coroutineScope: CoroutineScope,
) : AccountSetupViewModel {
    override val displayName: StateFlow<String?> =
        client.profile.map { it?.get(ProfileField.DisplayName)?.value ?: client.userId.localpart }.stateIn(coroutineScope, SharingStarted.Eagerly, null)
    override val initialSettingsSetupViewModel = object : InitialSettingsSetupViewModel {
        override val account: UserId = client.userId
    }
    override val notificationSettingsViewModel = NotificationSettingsSingleAccountViewModelImpl(client.userId, settings, coroutineScope)
    override val privacySettingsViewModel = PrivacySettingsSingleAccountViewModelImpl(client.userId, settings, coroutineScope)
    override val completedVerification = MutableStateFlow<Boolean?>(null)

    /** A device is verified through the account's cross-signing; an account without it has nothing to verify. */
    override fun showDeviceVerification() {
        coroutineScope.launch { completedVerification.value = selfVerification() }
    }

    override fun deviceVerificationRequired() {
        coroutineScope.launch {
            if (selfVerification()) routes.replaceAll(RoomListRoute, SelfVerificationRoute) else closeAccountSetup()
        }
    }

    private suspend fun selfVerification(): Boolean =
        client.verification.selfVerificationMethods.first { it != SelfVerificationMethods.PreconditionsNotMet } is
                SelfVerificationMethods.CrossSigningEnabled

    override fun closeAccountSetup() = routes.pop()
}

/** Confirming the action that [UserInteractiveAuthentication.confirmation] holds; it runs on "next". */
class UiaActionConfirmationViewModelImpl(
    private val uia: UserInteractiveAuthentication,
    private val routes: RouteStack,
    private val coroutineScope: CoroutineScope,
) : UiaActionConfirmationViewModel {
    private val action = uia.confirmation.value
    override val confirmationMessage: String? = action?.first
    override val isPerformingAction = MutableStateFlow(false)
    override fun next() {
        isPerformingAction.value = true
        coroutineScope.launch {
            uia.confirmation.value = null
            routes.pop()
            action?.second?.invoke()
        }
    }

    override fun cancel() {
        uia.confirmation.value = null
        routes.pop()
    }
}

/** The email stage: its address is confirmed through the link the server mails; this app only waits or cancels. */
class UiaStepEmailIdentityViewModelImpl(private val uia: UserInteractiveAuthentication) : UiaStepEmailIdentityViewModel {
    override val error = MutableStateFlow<String?>(null)
    override fun cancel() = uia.cancel()
}

/** The phone number stage: confirmed through the server's text message; this app only waits or cancels. */
class UiaStepMsisdnViewModelImpl(private val uia: UserInteractiveAuthentication) : UiaStepMsisdnViewModel {
    override val error = MutableStateFlow<String?>(null)
    override fun cancel() = uia.cancel()
}

/**
 * A stage done on the server's web page: opening it starts asking the server, every few seconds, whether the stage
 * is done (then the authentication goes on by itself).
 */
class UiaStepFallbackViewModelImpl(
    private val uia: UserInteractiveAuthentication,
    private val coroutineScope: CoroutineScope,
) : UiaStepFallbackViewModel {
    override val error = MutableStateFlow<String?>(null)
    override val waitForResult = MutableStateFlow(false)

    override fun openFallbackUrl() {
        uia.openFallback()
        if (waitForResult.value) return
        waitForResult.value = true
        coroutineScope.launch {
            while (uia.isRunning) {
                delay(2_000)
                uia.authenticate(AuthenticationRequest.Fallback)
            }
        }
    }

    override fun cancel() = uia.cancel()
}
