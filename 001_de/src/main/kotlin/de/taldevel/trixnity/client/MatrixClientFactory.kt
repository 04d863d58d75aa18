/*
 * Creates MatrixClient instances in three ways: a fresh login (password, single sign-on token or
 * OAuth 2.0 token), a registration, or a session already held in the store. Login and registration
 * first resolve the server with discoverServer and talk to it through an api client without a
 * token, which is closed afterwards. storeSession then builds the real client via createClient and
 * writes account, token and server versions into its stores. fromStore reads the account and
 * authentication rows back through a short-lived Koin container and rebuilds the client from them,
 * with no network call. createClient gives each client its own Koin container, made from the
 * caller's repositories module and createClientModule, and the two share one sync state flow.
 */
package de.taldevel.trixnity.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.client.key.KeyService
import de.taldevel.trixnity.client.key.KeyServiceImpl
import de.taldevel.trixnity.client.media.MediaService
import de.taldevel.trixnity.client.media.MediaServiceImpl
import de.taldevel.trixnity.client.room.*
import de.taldevel.trixnity.client.store.*
import de.taldevel.trixnity.client.store.cache.ObservableCacheStatisticCollector
import de.taldevel.trixnity.client.store.repository.*
import de.taldevel.trixnity.client.store.repository.exposed.*
import de.taldevel.trixnity.client.user.GlobalAccountDataEventHandler
import de.taldevel.trixnity.client.user.UserService
import de.taldevel.trixnity.client.user.UserServiceImpl
import de.taldevel.trixnity.client.verification.VerificationService
import de.taldevel.trixnity.client.verification.VerificationServiceImpl
import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import de.taldevel.trixnity.clientserverapi.client.SyncState
import de.taldevel.trixnity.clientserverapi.client.UIA
import de.taldevel.trixnity.clientserverapi.client.mapSuccess
import de.taldevel.trixnity.clientserverapi.client.requestUIA
import de.taldevel.trixnity.clientserverapi.client.decodeLoginResponse
import de.taldevel.trixnity.clientserverapi.client.returnLoginResponse
import de.taldevel.trixnity.clientserverapi.model.authentication.GetVersions
import de.taldevel.trixnity.clientserverapi.model.authentication.GetWellKnown
import de.taldevel.trixnity.clientserverapi.model.authentication.IdentifierType
import de.taldevel.trixnity.clientserverapi.model.authentication.Login
import de.taldevel.trixnity.clientserverapi.model.authentication.WhoAmI
import de.taldevel.trixnity.clientserverapi.client.oauth2.OAuth2MatrixClientAuthProviderData
import io.ktor.client.request.bearerAuth
import de.taldevel.trixnity.clientserverapi.model.authentication.Register
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.serialization.events.EventContentSerializerMappings
import de.taldevel.trixnity.core.serialization.events.createEventSerializersModule
import io.ktor.http.Url
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json
import org.jetbrains.exposed.sql.Database
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import kotlin.time.Clock

/** No Matrix homeserver answers at the given address (neither by .well-known nor directly). */
class ServerDiscoveryException(message: String, cause: Throwable? = null) : Exception(message, cause)

/**
 * Logs in with a password and stores the session. [baseUrl] is a server name or URL; it is resolved through
 * /.well-known/matrix/client and checked with /_matrix/client/versions.
 * Fails with [ServerDiscoveryException] for an unknown server and with
 * [de.taldevel.trixnity.api.client.MatrixServerException] (errcode M_FORBIDDEN) for wrong credentials.
 */
suspend fun MatrixClient.Companion.login(
    baseUrl: String,
    username: String,
    password: String,
    repositoriesModule: Module,
    initialDeviceDisplayName: String? = null,
    configuration: MatrixClientConfiguration.() -> Unit = {},
): Result<MatrixClient> = loginWith(baseUrl, repositoriesModule, configuration) { api, config ->
    val request = Login.Request("m.login.password", IdentifierType.User(username), password, initialDeviceDisplayName ?: config.name)
    // The decoder from decodeLoginResponse is passed as responseDecoder, so it reads the reply
    // instead of the endpoint serializer. getOrThrow hands any failure, such as M_FORBIDDEN, to
    // loginWith's runCatching.
    api.request(Login, request, api.decodeLoginResponse(Login, null, returnLoginResponse)).getOrThrow()
}

/** Logs in with the login token that the server's single sign-on handed to the redirect URL (m.login.token). */
suspend fun MatrixClient.Companion.loginWithToken(
    baseUrl: String,
    token: String,
    repositoriesModule: Module,
    initialDeviceDisplayName: String? = null,
    configuration: MatrixClientConfiguration.() -> Unit = {},
): Result<MatrixClient> = loginWith(baseUrl, repositoriesModule, configuration) { api, config ->
    val request = Login.Request("m.login.token", token = token, initialDeviceDisplayName = initialDeviceDisplayName ?: config.name)
    // Same path as the password login, except for the login type and the token; no user identifier
    // is sent.
    api.request(Login, request, api.decodeLoginResponse(Login, null, returnLoginResponse)).getOrThrow()
}

/** Takes the session of an OAuth 2.0 login: its access token, the user and device being the token's (whoami). */
suspend fun MatrixClient.Companion.login(
    data: OAuth2MatrixClientAuthProviderData,
    repositoriesModule: Module,
    configuration: MatrixClientConfiguration.() -> Unit = {},
): Result<MatrixClient> = loginWith(data.serverUrl.toString(), repositoriesModule, configuration) { api, _ ->
    val whoAmI = api.request(WhoAmI) { bearerAuth(data.accessToken) }.getOrThrow()
    // No login request is made. The api client holds no token, so whoami is called with the OAuth
    // token set explicitly. Its user and device are packed with that token into a Login.Response,
    // so storeSession treats all three login routes alike.
    Login.Response(whoAmI.userId, data.accessToken, whoAmI.deviceId)
}

/**
 * Shared by the login routes. Any failure, whether discovery, login, versions or storing, becomes
 * a failed Result.
 */
private suspend fun loginWith(
    baseUrl: String,
    repositoriesModule: Module,
    configuration: MatrixClientConfiguration.() -> Unit,
    login: suspend (MatrixApiClient, MatrixClientConfiguration) -> Login.Response,
): Result<MatrixClient> = runCatching {
    // The configuration is built first so that the login lambda can take the default device name
    // from it.
    val config = MatrixClientConfiguration().apply(configuration)
    val api = discoveredApiClient(baseUrl)
    // The versions are fetched after the login on the same client, and use closes that client even
    // when login throws. It is closed before storeSession, which creates its own api client
    // holding the new token.
    val (response, versions) = api.use { login(it, config) to it.request(GetVersions).getOrThrow().versions }
    // api.baseUrl is the discovered URL, not the raw input, so the stored account points at the
    // resolved server.
    storeSession(api.baseUrl, response.userId, response.deviceId, response.accessToken, versions, repositoriesModule, config)
}

/** A client of the server API at [baseUrl] as [discoverServer] finds it. */
internal suspend fun discoveredApiClient(baseUrl: String): MatrixApiClient {
    // The mappings and JSON made here serve only this tokenless client. The stored client builds
    // its own in createClientModule.
    val mappings = EventContentSerializerMappings.default
    val json = createMatrixEventJson(mappings)
    return MatrixApiClient(discoverServer(baseUrl, json, mappings), json, mappings)
}

/**
 * Registers the account [username] with [password] at [baseUrl] (resolved as by [login]) and stores its session. The
 * server's user-interactive authentication comes back as [UIA.Step]s; answering the last one gives the client.
 */
suspend fun MatrixClient.Companion.register(
    baseUrl: String,
    username: String,
    password: String,
    repositoriesModule: Module,
    initialDeviceDisplayName: String? = null,
    configuration: MatrixClientConfiguration.() -> Unit = {},
): Result<UIA<MatrixClient>> = runCatching {
    val config = MatrixClientConfiguration().apply(configuration)
    val api = discoveredApiClient(baseUrl)
    val request = Register.Request(username, password, initialDeviceDisplayName ?: config.name)
    // If the first request fails, the client is closed here. On success it stays open while the
    // caller answers the UIA steps, and it is closed by use inside mapSuccess when the final
    // answer arrives.
    api.requestUIA(Register, request).onFailure { api.close() }.getOrThrow().mapSuccess { response ->
        val versions = api.use { it.request(GetVersions).getOrThrow().versions }
        // A registration answer without a device or access token cannot become a session.
        // checkNotNull then throws IllegalStateException with these messages.
        storeSession(api.baseUrl, response.userId, checkNotNull(response.deviceId) { "no device in the registration" },
            checkNotNull(response.accessToken) { "no access token in the registration" }, versions, repositoriesModule, config)
    }
}

private suspend fun storeSession(
    serverUrl: Url,
    userId: UserId,
    deviceId: String,
    accessToken: String,
    versions: List<String>,
    repositoriesModule: Module,
    config: MatrixClientConfiguration,
): MatrixClient {
    // createClient only wires the Koin container; the sync is not started here.
    val client = createClient(serverUrl, userId, deviceId, accessToken, repositoriesModule, config)
    // Any failure while storing closes the new client before the exception is rethrown into the
    // caller's runCatching.
    runCatching {
        // clearCache runs first, so rooms, state and timeline of an earlier session in the same
        // database are dropped before the new account is written.
        client.clearCache().getOrThrow()
        // getOrNull means a failed profile request does not fail the login; the account is then
        // stored with a null profile.
        val profile = client.api.user.getProfile(userId).getOrNull() // the own profile, as the sync keeps it
        // The account and token written here are the session that fromStore later rebuilds the
        // client from.
        client.di.get<AccountStore>().updateAccount { Account(serverUrl.toString(), userId, deviceId, profile = profile) }
        client.di.get<AuthenticationStore>().setAuthentication(Authentication(accessToken))
        client.di.get<ServerDataStore>().setServerData(ServerData(versions))
    }.onFailure { client.close() }.getOrThrow()
    return client
}

/** The client of the session stored by an earlier [login], or null when there is none. */
suspend fun MatrixClient.Companion.fromStore(
    repositoriesModule: Module,
    configuration: MatrixClientConfiguration.() -> Unit = {},
): Result<MatrixClient?> = runCatching {
    val json = createMatrixEventJson(EventContentSerializerMappings.default)
    // A minimal container with just the repositories and a JSON instance is enough to read the two
    // rows. No client module and no api client are created.
    val koin = koinApplication { modules(repositoriesModule, module { single { json } }) }
    val (account, authentication) = try {
        // Both rows are read with the key "1" inside one repository transaction.
        koin.koin.get<RepositoryTransactionManager>().transaction {
            koin.koin.get<AccountRepository>().get("1") to koin.koin.get<AuthenticationRepository>().get("1")
        }
    } finally {
        // The short-lived container is closed whether the read succeeds or throws.
        koin.close()
    }
    // If either row is missing there is no usable session, so the result is a successful null;
    // Initialisation answers that with a fresh login.
    if (account == null || authentication == null) return@runCatching null
    // The client is rebuilt from the stored base URL, user, device and token without contacting
    // the server.
    createClient(
        Url(account.baseUrl), account.userId, account.deviceId, authentication.accessToken, repositoriesModule,
        MatrixClientConfiguration().apply(configuration)
    )
}

/** The repositories in the given database (H2 or PostgreSQL); creates their tables. */
fun createExposedRepositoriesModule(database: Database): Module {
    // The tables are created right away, before any Koin definition is resolved, so this needs a
    // reachable database at call time.
    ExposedTables.createTables(database)
    return module {
        // Each definition is a singleton per Koin container. fromStore's container and each
        // client's container therefore get separate repository instances over the same database.
        single<RepositoryTransactionManager> { ExposedRepositoryTransactionManager(database) }
        single<AccountRepository>(definition = ExposedAccountRepositoryFactory())
        single<AuthenticationRepository>(definition = ExposedAuthenticationRepositoryFactory())
        single<GlobalAccountDataRepository>(definition = ExposedGlobalAccountDataRepositoryFactory())
        single<MediaCacheMappingRepository>(definition = ExposedMediaCacheMappingRepositoryFactory())
        single<MigrationRepository>(definition = ExposedMigrationRepositoryFactory())
        single<NotificationRepository>(definition = ExposedNotificationRepositoryFactory())
        single<NotificationStateRepository>(definition = ExposedNotificationStateRepositoryFactory())
        single<NotificationUpdateRepository>(definition = ExposedNotificationUpdateRepositoryFactory())
        single<RoomAccountDataRepository>(definition = ExposedRoomAccountDataRepositoryFactory())
        single<RoomOutboxMessageRepository>(definition = ExposedRoomOutboxMessageRepositoryFactory())
        single<RoomStateRepository>(definition = ExposedRoomStateRepositoryFactory())
        single<RoomUserReceiptsRepository>(definition = ExposedRoomUserReceiptsRepositoryFactory())
        single<RoomUserRepository>(definition = ExposedRoomUserRepositoryFactory())
        single<TimelineEventRelationRepository>(definition = ExposedTimelineEventRelationRepositoryFactory())
        single<TimelineEventRepository>(definition = ExposedTimelineEventRepositoryFactory())
        single<UserPresenceRepository>(definition = ExposedUserPresenceRepositoryFactory())
        single<ServerDataRepository> { ExposedServerDataRepository(get()) }
        single<RoomRepository> { ExposedRoomRepository(get()) }
        single<StickyEventRepository> { ExposedStickyEventRepository(get()) }
    }
}

/**
 * Unknown keys sent by the server are ignored and null fields are left out of output, but default
 * values are still written. The serializers module adds the event types of the given mappings.
 */
fun createMatrixEventJson(mappings: EventContentSerializerMappings) = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
    encodeDefaults = true
    serializersModule = createEventSerializersModule(mappings)
}

private suspend fun discoverServer(input: String, json: Json, mappings: EventContentSerializerMappings): Url {
    val given = Url(if ("://" in input) input else "https://$input")
    // The .well-known answer is optional. A failed request, a missing base URL or an unparsable
    // one all give null, and a trailing slash is trimmed before parsing.
    val wellKnown = MatrixApiClient(given, json, mappings).use { client ->
        client.request(GetWellKnown).getOrNull()
            ?.homeserver?.baseUrl?.let { runCatching { Url(it.trimEnd('/')) }.getOrNull() }
    }
    for (candidate in listOfNotNull(wellKnown, given).distinct()) {
        // A candidate counts as a homeserver only if /versions answers with success. Each probe
        // uses its own client, which use closes.
        val found = MatrixApiClient(candidate, json, mappings).use { client -> client.request(GetVersions).isSuccess }
        if (found) return candidate
    }
    // Reached only when no candidate answered /versions.
    throw ServerDiscoveryException("no Matrix homeserver found at $input")
}

private fun createClient(
    baseUrl: Url,
    userId: UserId,
    deviceId: String,
    accessToken: String,
    repositoriesModule: Module,
    config: MatrixClientConfiguration,
): MatrixClient {
    // This one flow goes both into the Koin module, wrapped in CurrentSyncState, and into
    // MatrixClientImpl, so both work on the same sync state.
    val syncState = MutableStateFlow(SyncState.STOPPED)
    // koinApplication builds an isolated container rather than using the global Koin context, so
    // several clients can exist side by side.
    val koinApplication = koinApplication {
        modules(repositoriesModule, createClientModule(baseUrl, UserInfo(userId, deviceId), accessToken, config, syncState))
    }
    return MatrixClientImpl(userId, deviceId, koinApplication, syncState)
}

private fun createClientModule(
    baseUrl: Url,
    userInfo: UserInfo,
    accessToken: String,
    config: MatrixClientConfiguration,
    syncState: MutableStateFlow<SyncState>,
) = module {
    single { config }
    single { userInfo }
    single<Clock> { Clock.System }
    // One coroutine scope per client, on the IO dispatcher. SupervisorJob keeps one failing child
    // from cancelling the others.
    single<CoroutineScope> { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
    single { ObservableCacheStatisticCollector() }
    single { EventContentSerializerMappings.default }
    // Built from the mappings bound just above, so the client's JSON knows the same event types.
    single { createMatrixEventJson(get()) }
    // Unlike the api clients used for discovery and login, this one holds the session's access
    // token from the start.
    single { MatrixClientServerApiClient(MatrixApiClient(baseUrl, get(), get(), accessToken)) }
    single { CurrentSyncState(syncState) }
    single { StoreTransactionManager(get()) }

    single(definition = AccountStoreDefinition())
    single(definition = RoomStoreDefinition())
    single(definition = RoomTimelineStoreDefinition())
    single(definition = RoomUserStoreDefinition())
    single(definition = StickyEventStoreDefinition())
    single(definition = AuthenticationStoreFactory())
    single(definition = GlobalAccountDataStoreFactory())
    single(definition = MediaCacheMappingStoreFactory())
    single(definition = NotificationStoreFactory())
    single(definition = ServerDataStoreFactory())
    single { RoomStateStore(get(), get<StoreTransactionManager>(), get()) }
    single { RoomAccountDataStore(get(), get<StoreTransactionManager>(), get()) }
    single { RoomOutboxMessageStore(get(), get<StoreTransactionManager>(), get()) }

    // Binding to EventHandler registers each handler under that interface as well as its own type,
    // so a lookup of all EventHandler definitions finds it.
    single(definition = RoomListHandlerFactory()) bind EventHandler::class
    single(definition = RoomStateEventHandlerFactory()) bind EventHandler::class
    single(definition = RoomAccountDataEventHandlerFactory()) bind EventHandler::class
    single(definition = DirectRoomEventHandlerFactory()) bind EventHandler::class
    single(definition = RoomUpgradeHandlerFactory()) bind EventHandler::class
    single(definition = TypingEventHandlerImplFactory()) bind EventHandler::class
    single { ReceiptEventHandler(get()) } bind EventHandler::class
    single(definition = ProfileEventHandlerFactory()) bind EventHandler::class
    single { GlobalAccountDataEventHandler(get(), get()) } bind EventHandler::class
    single { TimelineEventHandler(get(), get(), get(), get(), get()) } bind EventHandler::class
    // Registered under RoomEventEncryptionService, the type it can be looked up by, next to the
    // getAll() that OutboxMessageSender takes.
    single(definition = UnencryptedRoomEventEncryptionServiceFactory()) bind RoomEventEncryptionService::class
    single { OutboxMessageSender(get(), get(), getAll(), get(), get(), get(), get()) }
    single { ForgetRoomService(get(), get(), get(), get(), get()) }

    // Koin singles are created lazily on first get, for example when MatrixClient.room is first
    // read.
    single<RoomService> { RoomServiceImpl(get(), get(), get(), get()) }
    single<UserService> { UserServiceImpl(get(), get(), get(), get()) }
    // One instance serves both roles: it is bound to VerificationService and to EventHandler.
    single { VerificationServiceImpl(get(), get(), get(), get()) } binds arrayOf(VerificationService::class, EventHandler::class)
    single<KeyService> { KeyServiceImpl(get(), get(), get()) }
    single<MediaService> { MediaServiceImpl(get()) }
}
