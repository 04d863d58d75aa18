// Messenger core stand-in: the plain implementations behind the views (the route stack with back handling, the
// component factory, the configuration, the profiles, clipboard and links) and the Koin module that
// binds them together with the screens' viewmodels (MessengerCoreViewModels.kt).
package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.messenger.internal.component.CloseableComponent
import de.taldevel.trixnity.messenger.internal.component.CloseableComponentFactory
import de.taldevel.trixnity.messenger.internal.navigation.GetRouteNavigation
import de.taldevel.trixnity.messenger.internal.navigation.Route
import de.taldevel.trixnity.messenger.internal.routes.root.AddMatrixAccountRoute
import de.taldevel.trixnity.messenger.internal.routes.root.MatrixClientInitializationRoute
import de.taldevel.trixnity.messenger.multi.MatrixMultiMessengerConfiguration
import de.taldevel.trixnity.messenger.multi.ProfileCreationViewModel
import de.taldevel.trixnity.messenger.multi.ProfileCreationViewModelFactory
import de.taldevel.trixnity.messenger.multi.ProfileManager
import de.taldevel.trixnity.messenger.util.BackCallback
import de.taldevel.trixnity.messenger.util.BackHandler
import de.taldevel.trixnity.messenger.util.ClipboardHandler
import de.taldevel.trixnity.messenger.util.DesktopUriCaller
import de.taldevel.trixnity.messenger.util.UriCaller
import de.taldevel.trixnity.messenger.viewmodel.RootViewModel
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModel
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModelImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import org.koin.core.Koin
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import kotlin.reflect.KClass

/** The routes shown, the bottom one first; "back" goes to the newest registered callback of highest priority. */
class RouteStack : GetRouteNavigation, BackHandler {
    private val stack = MutableStateFlow<List<Route>>(emptyList())
    private val callbacks = MutableStateFlow<List<BackCallback>>(emptyList())
    override val routes: StateFlow<List<Route>> = stack.asStateFlow()

    fun push(route: Route) = stack.update { it + route }
    fun pop() = stack.update { it.dropLast(1) }
    fun replaceAll(vararg routes: Route) {
        stack.value = routes.toList()
    }

    override fun registerBackCallback(callback: BackCallback) = callbacks.update { it + callback }
    override fun unregisterBackCallback(callback: BackCallback) = callbacks.update { it - callback }
    override fun goBack() {
        val callback = callbacks.value.lastOrNull { c -> callbacks.value.none { it.priority > c.priority } }
        if (callback != null) callback.onBack() else if (stack.value.size > 1) pop()
    }
}

/**
 * Creates the viewmodels that the views' component store asks for, handing them a coroutine scope of their own (first)
 * and the store's routes; closing the component ends the scope.
 */
class KoinComponentFactory(private val koin: Koin) : CloseableComponentFactory {
    override fun <T : Any> create(clazz: KClass<out T>, parameters: Set<Any>): CloseableComponent<T> {
        val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val component: T = koin.get(clazz, null) { parametersOf(coroutineScope, *parameters.toTypedArray()) }
        return object : CloseableComponent<T> {
            override val value: T = component
            override fun close() {
                coroutineScope.cancel()
                (component as? AutoCloseable)?.close()
            }
        }
    }
}

class MessengerConfiguration(
    override val appName: String = "Messenger",
    override val maxMediaSizeInMemory: Long = 50L * 1024 * 1024,
    override val sendLogsEmailAddress: String? = null,
    override val enableNewAccountWizard: Boolean = true,
    /** The licences of the libraries the messenger ships with, as aboutlibraries JSON. */
    override val licenses: String? = MessengerConfiguration::class.java.getResource("/aboutlibraries.json")?.readText(),
    override val enableBundledFont: Boolean = false,
) : MatrixMessengerConfiguration, MatrixMessengerConfiguration.Features, MatrixMessengerBaseConfiguration,
    MatrixMultiMessengerConfiguration

/**
 * The profiles (kept beside the file store), each with a store of its own; selecting one starts the client stored by an
 * earlier run, else adds an account to it.
 */
class ProfileManagerImpl(private val routes: RouteStack, private val clients: MatrixClients) : ProfileManager {
    override val profiles = MutableStateFlow(
        clients.profilesFile?.takeIf { it.exists() }?.readLines().orEmpty().filter { it.isNotBlank() }.associateWith(::settingsOf)
    )
    override val isMultiProfileEnabled = MutableStateFlow<Boolean?>(true)
    val selectedProfile = MutableStateFlow<String?>(null)

    private fun settingsOf(name: String) = MatrixMessengerSettings(MatrixMessengerSettings.Base(name, FontKind.SYSTEM))

    private fun save() = clients.profilesFile?.run { parentFile.mkdirs(); writeText(profiles.value.keys.joinToString("\n")) }

    fun createProfile(name: String) {
        profiles.update { it + (name to settingsOf(name)) }
        save()
        selectProfile(name)
    }

    fun deleteProfile(name: String) {
        profiles.update { it - name }
        save()
        clients.deleteStore(name)
    }

    override fun selectProfile(profileId: String) {
        clients.useProfile(profileId, first = profileId == profiles.value.keys.first())
        selectedProfile.value = profileId
        routes.replaceAll(if (clients.hasStore) MatrixClientInitializationRoute else AddMatrixAccountRoute)
    }
}

class ProfileCreationViewModelImpl(private val profileManager: ProfileManagerImpl, coroutineScope: CoroutineScope) :
    ProfileCreationViewModel {
    override val error = MutableStateFlow<String?>(null)
    override val profileName: TextFieldViewModel = TextFieldViewModelImpl(maxLength = 64)
    override val canCreateProfile = profileName.map { it.text.isNotBlank() }.stateIn(coroutineScope, SharingStarted.Eagerly, false)

    init { // a refused name's message stays until another name is given
        profileName.map { it.text }.distinctUntilChanged().drop(1).onEach { error.value = null }.launchIn(coroutineScope)
    }

    override fun createProfile() {
        val name = profileName.value.text.trim()
        error.value = when {
            name.isEmpty() -> "The profile needs a name."
            name in profileManager.profiles.value -> "A profile named $name exists already."
            else -> null
        }
        if (error.value == null) profileManager.createProfile(name)
    }
}

object AwtClipboardHandler : ClipboardHandler {
    override fun setText(text: String) = Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(text), null)
}

/** The root of the client window; what it shows comes from the route stack. */
object MessengerRoot : RootViewModel

/** The messenger core: everything the views look up besides their own parts. */
fun messengerCoreModule(): Module = module {
    single { RouteStack() } binds arrayOf(GetRouteNavigation::class, BackHandler::class)
    single<CloseableComponentFactory> { KoinComponentFactory(getKoin()) }
    single { MessengerConfiguration() } binds arrayOf(
        MatrixMessengerConfiguration::class, MatrixMessengerConfiguration.Features::class,
        MatrixMessengerBaseConfiguration::class, MatrixMultiMessengerConfiguration::class,
    )
    single { ProfileManagerImpl(get(), get()) } bind ProfileManager::class
    single<ProfileCreationViewModelFactory> {
        object : ProfileCreationViewModelFactory {
            override fun create(koin: Koin, coroutineScope: CoroutineScope): ProfileCreationViewModel =
                ProfileCreationViewModelImpl(koin.get(), coroutineScope)
        }
    }
    single<ClipboardHandler> { AwtClipboardHandler }
    single { DesktopUriCaller() } bind UriCaller::class
    single<RootViewModel> { MessengerRoot }
    single { MatrixClients.inUserDataDir() }
    includes(messengerViewModelsModule())
}
