// Messenger core stand-in: the login methods besides the password - single sign-on and the OAuth 2.0 logins (the login
// page, another device) through the project's client, the browser opened by the UriCaller - and the choice among them
// by what the server offers.
package de.taldevel.trixnity.messenger.viewmodel.connecting

import de.taldevel.trixnity.client.discoveredApiClient
import de.taldevel.trixnity.clientserverapi.client.oauth2.LoopbackRedirect
import de.taldevel.trixnity.clientserverapi.client.oauth2.OAuth2AuthorizationCodeLoginFlow
import de.taldevel.trixnity.clientserverapi.client.oauth2.OAuth2DeviceAuthorizationLoginFlowImpl
import de.taldevel.trixnity.clientserverapi.model.authentication.GetLoginTypes
import de.taldevel.trixnity.clientserverapi.model.authentication.oauth2.GetServerMetadata
import de.taldevel.trixnity.messenger.MatrixClients
import de.taldevel.trixnity.messenger.internal.navigation.Route
import de.taldevel.trixnity.messenger.internal.routes.root.OAuth2AuthorizationCodeLoginRoute
import de.taldevel.trixnity.messenger.internal.routes.root.OAuth2DeviceAuthorizationLoginRoute
import de.taldevel.trixnity.messenger.internal.routes.root.PasswordLoginRoute
import de.taldevel.trixnity.messenger.internal.routes.root.SSOLoginRoute
import de.taldevel.trixnity.messenger.loginErrorMessage
import de.taldevel.trixnity.messenger.util.UriCaller
import io.ktor.http.URLBuilder
import io.ktor.http.appendPathSegments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

private const val CLIENT_NAME = "messenger"

/**
 * The login step for what the server at [serverUrl] offers: the password, else OAuth 2.0 (its login page, else another
 * device), else single sign-on. The password step when the server can't be asked (that step shows why).
 */
suspend fun loginRoute(serverUrl: String): Route = runCatching {
    discoveredApiClient(serverUrl).use { api ->
        val flows = api.request(GetLoginTypes).getOrThrow().flows.map { it.type }
        val grantTypes = api.request(GetServerMetadata).getOrNull()?.let { it.grantTypesSupported ?: listOf("authorization_code") }
        when {
            "m.login.password" in flows -> PasswordLoginRoute
            grantTypes != null && "authorization_code" in grantTypes -> OAuth2AuthorizationCodeLoginRoute
            grantTypes != null && "urn:ietf:params:oauth:grant-type:device_code" in grantTypes -> OAuth2DeviceAuthorizationLoginRoute
            "m.login.sso" in flows -> SSOLoginRoute
            else -> PasswordLoginRoute
        }
    }
}.getOrDefault(PasswordLoginRoute)

/** Single sign-on: the browser goes to the server's SSO redirect and comes back to a loopback port with a login token. */
class SSOLoginViewModelImpl(
    override val serverUrl: String,
    private val clients: MatrixClients,
    private val uriCaller: UriCaller,
    private val coroutineScope: CoroutineScope,
    private val onLogin: () -> Unit,
    private val onBack: () -> Unit,
) : SSOLoginViewModel, AutoCloseable {
    override val waitForRedirect = MutableStateFlow(false)
    override val addMatrixAccountState = MutableStateFlow<AddMatrixAccountState>(AddMatrixAccountState.None)
    private var redirect: LoopbackRedirect? = null

    override fun tryLogin() {
        val redirect = LoopbackRedirect().also { this.redirect?.close(); this.redirect = it }
        waitForRedirect.value = true
        addMatrixAccountState.value = AddMatrixAccountState.None
        coroutineScope.launch {
            runCatching {
                val homeserver = discoveredApiClient(serverUrl).use { it.baseUrl }
                uriCaller(URLBuilder(homeserver).apply {
                    appendPathSegments("_matrix", "client", "v3", "login", "sso", "redirect")
                    parameters.append("redirectUrl", redirect.uri)
                }.buildString(), true)
                val token = redirect.await()["loginToken"] ?: error("the server sent no login token")
                waitForRedirect.value = false
                addMatrixAccountState.value = AddMatrixAccountState.Connecting
                clients.loginWithToken(serverUrl, token).getOrThrow()
            }.fold(
                onSuccess = { addMatrixAccountState.value = AddMatrixAccountState.Success; onLogin() },
                onFailure = { waitForRedirect.value = false; addMatrixAccountState.value = AddMatrixAccountState.Failure(it.loginErrorMessage()) },
            )
            redirect.close()
        }
    }

    override fun back() = onBack()
    override fun close() {
        redirect?.close()
    }
}

/** The OAuth 2.0 login at the server's login page, opened in the browser; it comes back to a loopback port. */
class OAuth2AuthorizationCodeLoginViewModelImpl(
    override val serverUrl: String,
    private val clients: MatrixClients,
    private val uriCaller: UriCaller,
    private val coroutineScope: CoroutineScope,
    private val onLogin: () -> Unit,
    private val onBack: () -> Unit,
) : OAuth2AuthorizationCodeLoginViewModel, AutoCloseable {
    override val type = OAuth2AuthorizationCodeLoginViewModel.Type.LOGIN
    override val state = MutableStateFlow<OAuth2AuthorizationCodeLoginViewModel.State>(OAuth2AuthorizationCodeLoginViewModel.State.None)
    private var flow: OAuth2AuthorizationCodeLoginFlow? = null

    override fun startLogin() {
        val flow = OAuth2AuthorizationCodeLoginFlow(serverUrl, CLIENT_NAME).also { this.flow?.close(); this.flow = it }
        state.value = OAuth2AuthorizationCodeLoginViewModel.State.StartLogin
        coroutineScope.launch {
            runCatching {
                uriCaller(flow.createAuthRequest().getOrThrow().toString(), true)
                state.value = OAuth2AuthorizationCodeLoginViewModel.State.WaitingForRedirect
                val data = flow.waitForLogin().getOrThrow()
                state.value = OAuth2AuthorizationCodeLoginViewModel.State.ResumeLogin
                clients.login(data).getOrThrow()
            }.fold(
                onSuccess = { state.value = OAuth2AuthorizationCodeLoginViewModel.State.Success; onLogin() },
                onFailure = { state.value = OAuth2AuthorizationCodeLoginViewModel.State.Failure(it.loginErrorMessage()) },
            )
            flow.close()
        }
    }

    override fun back() = onBack()
    override fun close() {
        flow?.close()
    }
}

/** The OAuth 2.0 login on another device: shows the code to confirm there and waits until it is confirmed. */
class OAuth2DeviceAuthorizationLoginViewModelImpl(
    override val serverUrl: String,
    clients: MatrixClients,
    private val uriCaller: UriCaller,
    coroutineScope: CoroutineScope,
    onLogin: () -> Unit,
    private val onBack: () -> Unit,
) : OAuth2DeviceAuthorizationLoginViewModel, AutoCloseable {
    override val state =
        MutableStateFlow<OAuth2DeviceAuthorizationLoginViewModel.State>(OAuth2DeviceAuthorizationLoginViewModel.State.ObtainCode)
    private val flow = OAuth2DeviceAuthorizationLoginFlowImpl(serverUrl, CLIENT_NAME)
    private var loginPage: String? = null

    init {
        coroutineScope.launch {
            runCatching {
                val request = flow.createAuthRequest().getOrThrow()
                loginPage = (request.verificationUriComplete ?: request.verificationUri).toString()
                state.value = OAuth2DeviceAuthorizationLoginViewModel.State.CheckCode(request.userCode, request.verificationUri.toString())
                clients.login(flow.waitForLogin().getOrThrow()).getOrThrow()
            }.fold(
                onSuccess = { state.value = OAuth2DeviceAuthorizationLoginViewModel.State.Success; onLogin() },
                onFailure = { state.value = OAuth2DeviceAuthorizationLoginViewModel.State.Failure(it.loginErrorMessage()) },
            )
            flow.close()
        }
    }

    override fun openLoginPage() {
        loginPage?.let { uriCaller(it, true) }
    }

    override fun back() = onBack()
    override fun close() = flow.close()
}
