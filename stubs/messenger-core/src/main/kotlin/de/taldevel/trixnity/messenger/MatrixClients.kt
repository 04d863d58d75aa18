// Messenger core stand-in: the logged-in account, a client of the project's Matrix client with its store in H2.
package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.api.client.MatrixServerException
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.ServerDiscoveryException
import de.taldevel.trixnity.client.createExposedRepositoriesModule
import de.taldevel.trixnity.client.fromStore
import de.taldevel.trixnity.client.login
import de.taldevel.trixnity.client.loginWithToken
import de.taldevel.trixnity.clientserverapi.client.oauth2.OAuth2MatrixClientAuthProviderData
import org.koin.core.module.Module
import de.taldevel.trixnity.client.register
import de.taldevel.trixnity.clientserverapi.client.UIA
import de.taldevel.trixnity.clientserverapi.client.mapSuccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.jetbrains.exposed.sql.Database
import java.io.File
import java.net.URLEncoder

/**
 * The account's client; its store is the H2 database at [databaseUrl] (in memory for tests, a file for the app), or
 * once a profile is in use ([useProfile]) the profile's own database beside it.
 */
class MatrixClients(private val databaseUrl: String) {
    private val _client = MutableStateFlow<MatrixClient?>(null)
    val client: StateFlow<MatrixClient?> = _client.asStateFlow()

    /** Logs the account out at its server and forgets its client. */
    suspend fun logout(): Result<Unit> =
        (client.value ?: return Result.failure(IllegalStateException("no account is logged in"))).logout().onSuccess {
            _client.value?.close()
            _client.value = null
        }

    /** Logs in as the client does for the server mod's SDK and starts the sync. */
    suspend fun login(serverUrl: String, username: String, password: String): Result<MatrixClient> =
        start { MatrixClient.login(serverUrl, username, password, it, "messenger") }

    /** Logs in with the login token that the server's single sign-on handed over. */
    suspend fun loginWithToken(serverUrl: String, token: String): Result<MatrixClient> =
        start { MatrixClient.loginWithToken(serverUrl, token, it, "messenger") }

    /** Takes the session of an OAuth 2.0 login. */
    suspend fun login(data: OAuth2MatrixClientAuthProviderData): Result<MatrixClient> = start { MatrixClient.login(data, it) }

    private suspend fun start(login: suspend (Module) -> Result<MatrixClient>): Result<MatrixClient> =
        login(repositories()).onSuccess { use(it) }

    /** The repositories of the store in use. */
    private fun repositories() = createExposedRepositoriesModule(Database.connect(storeUrl, "org.h2.Driver"))

    /** The profile in use, null while none is (the store at [databaseUrl] itself). */
    private var profile: String? = null

    /** The store of the profile in use: [databaseUrl]'s database name with the profile's name appended. */
    private val storeUrl: String
        get() = profile?.let { storeUrl(it) } ?: databaseUrl

    private fun storeUrl(profile: String) = databaseUrl.substringBefore(';').let { name ->
        name + "-" + URLEncoder.encode(profile, Charsets.UTF_8) + databaseUrl.removePrefix(name)
    }

    /** The file of the file store at [url], null for a store in memory. */
    private fun storeFile(url: String) = if (url.startsWith(FILE_URL)) File(url.removePrefix(FILE_URL) + ".mv.db") else null

    /**
     * Takes the store of [profile] into use, closing the client of another profile. The [first] profile takes over
     * the store that all profiles shared before each had its own.
     */
    fun useProfile(profile: String, first: Boolean) {
        if (profile == this.profile) return
        _client.getAndUpdate { null }?.close()
        this.profile = profile
        val own = storeFile(storeUrl) ?: return
        if (first && !own.exists()) storeFile(databaseUrl)?.takeIf { it.exists() }?.renameTo(own)
    }

    /** Deletes the store of [profile], which is not in use. */
    fun deleteStore(profile: String) {
        storeFile(storeUrl(profile))?.delete()
    }

    /** Starts the sync of the logged-in [client], which takes the place of the one before. */
    private suspend fun use(client: MatrixClient) {
        client.startSync()
        _client.getAndUpdate { client }?.close()
    }

    /**
     * Registers a new account; the server's authentication steps come back as [UIA.Step]s, and once they are done the
     * account is logged in and its sync started.
     */
    suspend fun register(serverUrl: String, username: String, password: String): Result<UIA<MatrixClient>> =
        MatrixClient.register(serverUrl, username, password, repositories(), "messenger").map { uia ->
            uia.mapSuccess { use(it); it }
        }

    /** Whether a store of an earlier run is there (the app's file store), so that [restore] may find a session in it. */
    val hasStore: Boolean
        get() = storeFile(storeUrl)?.exists() == true

    /** The file beside the file store that keeps the profiles' names; null for a store in memory. */
    val profilesFile: File?
        get() = if (databaseUrl.startsWith(FILE_URL)) File(File(databaseUrl.removePrefix(FILE_URL)).parentFile, "profiles") else null

    /** The client of the session stored by an earlier login, null when there is none; its sync is not started. */
    suspend fun restore(): Result<MatrixClient?> = runCatching {
        MatrixClient.fromStore(repositories()).getOrThrow()?.also { _client.value = it }
    }

    companion object {
        private const val FILE_URL = "jdbc:h2:file:"

        /** The store of the app: a file under the user's data directory. */
        fun inUserDataDir(): MatrixClients {
            val dir = File(System.getenv("XDG_DATA_HOME") ?: "${System.getProperty("user.home")}/.local/share", "taldevel-messenger")
            return MatrixClients("$FILE_URL${File(dir, "store").absolutePath}")
        }
    }
}

/** The login error as the user sees it. */
fun Throwable.loginErrorMessage(): String = when {
    this is ServerDiscoveryException -> "Unknown server: no Matrix homeserver answers at this address."
    this is MatrixServerException && errorResponse.errcode == "M_FORBIDDEN" -> "Wrong user name or password."
    else -> "Login failed: ${message ?: toString()}"
}
