// Messenger core stand-in: the logged-in account, a client of the project's Matrix client with its store in H2, and
// the Koin module of the screens that run through it (password login, room list, a room's timeline).
package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.api.client.MatrixServerException
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.ServerDiscoveryException
import de.taldevel.trixnity.client.createExposedRepositoriesModule
import de.taldevel.trixnity.client.login
import de.taldevel.trixnity.messenger.internal.routes.TimelineRoute
import de.taldevel.trixnity.messenger.internal.routes.root.PasswordLoginRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AppInfoRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.UserSettingsRoute
import de.taldevel.trixnity.messenger.viewmodel.connecting.PasswordLoginViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.PasswordLoginViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.RoomHeaderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.roomlist.AccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModelImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.jetbrains.exposed.sql.Database
import org.koin.core.module.Module
import org.koin.dsl.module
import java.io.File

/** The account's client; its store is the H2 database at [databaseUrl] (in memory for tests, a file for the app). */
class MatrixClients(private val databaseUrl: String) {
    private val _client = MutableStateFlow<MatrixClient?>(null)
    val client: StateFlow<MatrixClient?> = _client.asStateFlow()

    /** Logs in as the client does for the server mod's SDK and starts the sync. */
    suspend fun login(serverUrl: String, username: String, password: String): Result<MatrixClient> {
        val repositoriesModule = createExposedRepositoriesModule(Database.connect(databaseUrl, "org.h2.Driver"))
        return MatrixClient.login(serverUrl, username, password, repositoriesModule, "messenger").onSuccess {
            it.startSync()
            _client.value?.close()
            _client.value = it
        }
    }

    companion object {
        /** The store of the app: a file under the user's data directory. */
        fun inUserDataDir(): MatrixClients {
            val dir = File(System.getenv("XDG_DATA_HOME") ?: "${System.getProperty("user.home")}/.local/share", "taldevel-messenger")
            return MatrixClients("jdbc:h2:file:${File(dir, "store").absolutePath}")
        }
    }
}

/** The login error as the user sees it. */
fun Throwable.loginErrorMessage(): String = when {
    this is ServerDiscoveryException -> "Unknown server: no Matrix homeserver answers at this address."
    this is MatrixServerException && errorResponse.errcode == "M_FORBIDDEN" -> "Wrong user name or password."
    else -> "Login failed: ${message ?: toString()}"
}

class AccountViewModelImpl(private val routes: RouteStack) : AccountViewModel {
    override fun openUserSettings() = routes.push(UserSettingsRoute)
    override fun openAppInfo() = routes.push(AppInfoRoute)
}

class RoomHeaderViewModelImpl : RoomHeaderViewModel {
    override val usersTyping = MutableStateFlow<String?>(null)
}

/** The screens that run through the account's client; each viewmodel has its own scope, ended when it is closed. */
fun messengerFlowModule(clients: MatrixClients = MatrixClients.inUserDataDir()): Module = module {
    single { clients }
    fun scope() = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    fun client() = clients.client.value ?: error("no account logged in")
    factory<PasswordLoginViewModel> { params ->
        val routes = get<RouteStack>()
        PasswordLoginViewModelImpl(params.get<PasswordLoginRoute>().serverUrl, clients, scope(),
            onLogin = { routes.replaceAll(RoomListRoute) }, onBack = { routes.pop() })
    }
    factory<RoomListViewModel> {
        val routes = get<RouteStack>()
        val client = client()
        RoomListViewModelImpl(client, scope(), AccountViewModelImpl(routes)) {
            routes.replaceAll(RoomListRoute, TimelineRoute(client.userId, it, null))
        }
    }
    factory<TimelineViewModel> { params ->
        TimelineViewModelImpl(client(), params.get<TimelineRoute>().roomId, scope(), RoomHeaderViewModelImpl())
    }
}
