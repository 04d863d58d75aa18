// Messenger core stand-in: the screens' viewmodels, each holding plain state that its screen shows and changes, and
// moving along the route stack. Adding an account, password login, the room list and the timeline run through the
// project's client (ConnectingImpl.kt, RoomListImpl.kt, TimelineImpl.kt).
package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.messenger.internal.routes.roomlist.AccountsRoute
import de.taldevel.trixnity.messenger.internal.routes.root.RemoveMatrixAccountRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AppearanceSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.DeviceSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.NotificationSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.PrivacySettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.ProfilesSettingsRoute
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModelImpl
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.util.FileDescriptor
import de.taldevel.trixnity.messenger.internal.routes.SendAttachmentRoute
import de.taldevel.trixnity.messenger.internal.routes.ShareDataRoute
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.SendAttachmentViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.AvatarCutterViewModel
import de.taldevel.trixnity.messenger.internal.routes.root.MatrixClientInitializationRoute
import de.taldevel.trixnity.messenger.internal.util.AnySelfVerificationViewModel
import de.taldevel.trixnity.client.verification.VerificationService.SelfVerificationMethods.CrossSigningEnabled
import de.taldevel.trixnity.messenger.internal.routes.selfverification.CrossSigningBootstrapRoute
import de.taldevel.trixnity.messenger.internal.routes.selfverification.RedoSelfVerificationRoute
import de.taldevel.trixnity.messenger.internal.routes.selfverification.SelfVerificationRoute
import de.taldevel.trixnity.messenger.viewmodel.verification.CrossSigningBootstrapViewModel
import de.taldevel.trixnity.messenger.viewmodel.verification.RedoSelfVerificationViewModel
import de.taldevel.trixnity.messenger.viewmodel.verification.VerificationViewModel
import de.taldevel.trixnity.client.verification
import org.koin.dsl.onClose
import de.taldevel.trixnity.messenger.viewmodel.connecting.MatrixClientInitializationFailureViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.MatrixClientInitializationViewModel
import de.taldevel.trixnity.messenger.viewmodel.initialsync.SyncViewModel
import de.taldevel.trixnity.messenger.viewmodel.sharing.ShareDataViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountsViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.AppInfoViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.DeviceSettingsAllAccountsViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.DeviceSettingsSingleAccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.AppearanceSettingsViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.UserSettingsViewModel
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepDummyViewModel
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepPasswordViewModel
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepRegistrationTokenViewModel
import de.taldevel.trixnity.messenger.internal.routes.TimelineRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.RoomSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AppInfoRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.UserSettingsRoute
import de.taldevel.trixnity.messenger.viewmodel.connecting.AddMatrixAccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.AddMatrixAccountViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.connecting.PasswordLoginViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.PasswordLoginViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.RoomHeaderViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.roomlist.AccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModelImpl
import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.clientserverapi.model.devices.Device
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.messenger.internal.routes.JoinRoomActionRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.CreateNewChatRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.CreateNewGroupRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.SearchGroupRoute
import de.taldevel.trixnity.messenger.viewmodel.room.JoinRoomActionViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewChatViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewChatViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewGroupViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewGroupViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.roomlist.JoinRoomActionViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.roomlist.SearchGroupViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.SearchGroupViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.settings.AddMembersViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.AddMembersViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.settings.ExportRoomViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.ExportRoomViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.settings.PowerlevelViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.PowerlevelViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomDevInfoViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomDevInfoViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsNavigation
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.settings.UserProfileViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.UserProfileViewModelImpl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import de.taldevel.trixnity.messenger.viewmodel.connecting.OAuth2AuthorizationCodeLoginViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.OAuth2AuthorizationCodeLoginViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.connecting.OAuth2DeviceAuthorizationLoginViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.OAuth2DeviceAuthorizationLoginViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.connecting.SSOLoginViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.SSOLoginViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.connecting.loginRoute
import kotlinx.coroutines.flow.update
import org.koin.core.module.Module
import de.taldevel.trixnity.messenger.viewmodel.room.settings.TimelineElementDevInfoViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.TimelineElementMetadataViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.ReportMessageViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.ReportMessageViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineElementDevInfoViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineElementMetadataViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineNavigation
import de.taldevel.trixnity.clientserverapi.client.AuthenticationRequest
import de.taldevel.trixnity.clientserverapi.model.authentication.IdentifierType
import de.taldevel.trixnity.messenger.viewmodel.connecting.RegisterMatrixAccountViewModel
import de.taldevel.trixnity.messenger.internal.routes.root.RegisterMatrixAccountRoute
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountSetupViewModel
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaActionConfirmationViewModel
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepEmailIdentityViewModel
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepFallbackViewModel
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepMsisdnViewModel
import kotlinx.coroutines.CoroutineStart
import de.taldevel.trixnity.messenger.viewmodel.connecting.RemoveMatrixAccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.BlockedContactsSettingsViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.NotificationSettingsAllAccountsViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.PrivacySettingsAllAccountsViewModel
import de.taldevel.trixnity.messenger.viewmodel.settings.ProfilesSettingsViewModel
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import java.io.File

/**
 * Builds the screens' viewmodels for Koin; most factories take their coroutine scope and, where
 * needed, their route from the parameters. Screens move by pushing, popping or replacing the whole
 * shared RouteStack. Singles such as the named serverUrl flow, ChosenFiles, RoomSettingsNavigation
 * and TimelineNavigation carry a choice from one screen to the next, so the earlier screen must
 * set them before the later viewmodel is created. client() throws while no account is logged in.
 * The authentication steps share answer(), which marks the step busy, waits for the reply and puts
 * it into error.
 */
class UserSettingsViewModelImpl(private val routes: RouteStack) : UserSettingsViewModel {
    override val canShowProfilesSettings: Boolean = true
    override fun showAccounts() = routes.push(AccountsRoute)
    override fun showProfilesSettings() = routes.push(ProfilesSettingsRoute)
    override fun showAppearanceSettings() = routes.push(AppearanceSettingsRoute)
    override fun showPrivacySettings() = routes.push(PrivacySettingsRoute)
    override fun showDeviceSettings() = routes.push(DeviceSettingsRoute)
    override fun showNotificationsSettings() = routes.push(NotificationSettingsRoute)
    override fun closeUserSettings() = routes.pop()
}

class AppearanceSettingsViewModelImpl(private val routes: RouteStack) : AppearanceSettingsViewModel {
    override val isHighContrast = MutableStateFlow(false)
    override val accentColor = MutableStateFlow<Long?>(null)
    override val isFocusHighlighting = MutableStateFlow(false)
    override val canToggleSystemFont = MutableStateFlow(true)
    override val isSystemFont = MutableStateFlow(true)
    override fun setAccentColor(color: Long) {
        accentColor.value = color
    }
    override fun toggleHighContrast() = isHighContrast.update { !it }
    override fun toggleFocusHighlighting() = isFocusHighlighting.update { !it }
    override fun toggleSystemFont() = isSystemFont.update { !it }
    override fun back() = routes.pop()
}

class AppInfoViewModelImpl(private val routes: RouteStack) : AppInfoViewModel {
    override val showPrivacy = MutableStateFlow(false)
    override val showImprint = MutableStateFlow(false)
    override val showLicenses = MutableStateFlow(false)
    override fun close() = routes.pop()
}

/** The client of the logged-in account. */
private fun Scope.client() = get<MatrixClients>().client.value ?: error("no account is logged in")

/** The account header of the room list and the share screen: its avatar, the user settings and the app info. */
private fun accountViewModel(client: MatrixClient, coroutineScope: CoroutineScope, routes: RouteStack) = object : AccountViewModel {
    override val avatar = client.avatar(coroutineScope)
    override fun openUserSettings() = routes.push(UserSettingsRoute)
    override fun openAppInfo() = routes.push(AppInfoRoute)
}

/** The screens' viewmodels; a new one for each entry of the route stack (parameters: its scope, then its route). */
fun messengerViewModelsModule(): Module = module {
    single(named("serverUrl")) { MutableStateFlow("") }
    factory<AddMatrixAccountViewModel> { params ->
        val routes = get<RouteStack>()
        val serverUrl = get<MutableStateFlow<String>>(named("serverUrl"))
        AddMatrixAccountViewModelImpl(get(), { serverUrl.value = it; params.get<CoroutineScope>().launch { routes.push(loginRoute(it)) } },
            { routes.pop() }, { serverUrl.value = it; routes.push(RegisterMatrixAccountRoute) })
    }
    factory<PasswordLoginViewModel> { params ->
        val routes = get<RouteStack>()
        PasswordLoginViewModelImpl(get<MutableStateFlow<String>>(named("serverUrl")).value, get(), params.get(),
            { routes.replaceAll(MatrixClientInitializationRoute) }, { routes.pop() })
    }
    factory<RoomListViewModel> { params ->
        val routes = get<RouteStack>()
        val client = client()
        val account = accountViewModel(client, params.get(), routes)
        RoomListViewModelImpl(client, params.get(), account, { roomId, invited ->
            if (invited) routes.push(JoinRoomActionRoute(client.userId, roomId))
            else routes.replaceAll(RoomListRoute, TimelineRoute(client.userId, roomId, null))
        }, { routes.push(if (it is CrossSigningEnabled) SelfVerificationRoute else CrossSigningBootstrapRoute) },
            get<AccountSettingsStore>().state(client.userId, params.get()) { it.privacy.blockInvites }) {
            routes.push(CreateNewChatRoute)
        }
    }
    factory<TimelineViewModel> { params ->
        val client = client()
        val roomId = params.get<TimelineRoute>().roomId
        val header = RoomHeaderViewModelImpl(client, roomId, params.get()) { get<RouteStack>().push(RoomSettingsRoute) }
        TimelineViewModelImpl(client, roomId, params.get(), header, get(), get()) { get<ChosenFiles>().sendAttachment(client.userId, roomId, it) }
    }
    factory<UserSettingsViewModel> { UserSettingsViewModelImpl(get()) }
    single<AppearanceSettingsViewModel> { AppearanceSettingsViewModelImpl(get()) }
    factory<AppInfoViewModel> { AppInfoViewModelImpl(get()) }
    factory<AccountsViewModel> { AccountsViewModelImpl(listOfNotNull(get<MatrixClients>().client.value?.userId), get(), get()) }
    factory<DeviceSettingsAllAccountsViewModel> { params ->
        DeviceSettingsAllAccountsViewModelImpl(listOfNotNull(get<MatrixClients>().client.value), params.get(), get())
    }
    factory<UiaStepPasswordViewModel> { params ->
        UiaStepPasswordViewModelImpl(get(), params.get(), get<MatrixClients>().client.value?.userId?.full.orEmpty())
    }
    factory<UiaStepRegistrationTokenViewModel> { params -> UiaStepRegistrationTokenViewModelImpl(get(), params.get()) }
    factory<UiaStepDummyViewModel> { params -> UiaStepDummyViewModelImpl(get(), params.get()) }
    // the user settings
    fun Scope.accounts() = listOfNotNull(get<MatrixClients>().client.value?.userId)
    single { AccountSettingsStore(get<MatrixClients>().profilesFile?.resolveSibling("settings.json")) }
    factory<NotificationSettingsAllAccountsViewModel> { NotificationSettingsAllAccountsViewModelImpl(accounts(), get(), get(), it.get()) }
    factory<PrivacySettingsAllAccountsViewModel> { PrivacySettingsAllAccountsViewModelImpl(accounts(), get(), get(), it.get()) }
    factory<ProfilesSettingsViewModel> { params -> ProfilesSettingsViewModelImpl(get(), get(), params.get()) }
    factory<BlockedContactsSettingsViewModel> { BlockedContactsSettingsViewModelImpl() }
    factory<RemoveMatrixAccountViewModel> { params -> RemoveMatrixAccountViewModelImpl(get(), get(), params.get()) }
    // the room settings
    single { RoomSettingsNavigation(get()) }
    fun Scope.nav() = get<RoomSettingsNavigation>()
    factory<RoomSettingsViewModel> { RoomSettingsViewModelImpl(client(), nav().roomId, it.get(), nav(), get(), get()) }
    factory<AddMembersViewModel> { AddMembersViewModelImpl(client(), nav().roomId, it.get(), nav()) }
    factory<PowerlevelViewModel> { PowerlevelViewModelImpl(client(), nav().roomId, it.get(), nav()) }
    factory<ExportRoomViewModel> {
        val directory = File(System.getProperty("messenger.exportDir") ?: System.getProperty("user.home"))
        ExportRoomViewModelImpl(client(), nav().roomId, it.get(), nav(), directory)
    }
    factory<RoomDevInfoViewModel> { RoomDevInfoViewModelImpl(client(), nav().roomId, it.get(), nav()) }
    factory<UserProfileViewModel> { UserProfileViewModelImpl(client(), nav().roomId, nav().profileUserId!!, it.get(), nav()) }
    // the client's start, initial sync, self-verification and sharing
    single { InitializationFailure() }
    factory<MatrixClientInitializationViewModel> { params ->
        MatrixClientInitializationViewModelImpl(get(), get(), get(), params.get())
    }
    factory<MatrixClientInitializationFailureViewModel> { MatrixClientInitializationFailureViewModelImpl(get(), get()) }
    factory<SyncViewModel> { params ->
        SyncViewModelImpl(get<MatrixClients>().client.value ?: error("no account is logged in"), get(), params.get(), get())
    }
    factory<AnySelfVerificationViewModel> { params ->
        val routes = get<RouteStack>()
        val client = client()
        AnySelfVerificationViewModel.V2(SelfVerificationViewModelImpl(client, params.get(), { routes.push(RedoSelfVerificationRoute) }) {
            routes.pop()
        })
    }
    factory<ShareDataViewModel> { params ->
        val routes = get<RouteStack>()
        val client = client()
        val account = accountViewModel(client, params.get(), routes)
        ShareDataViewModelImpl(params.get<ShareDataRoute>().sharedData, client, params.get(), account) { routes.pop() }
    }
    // chat and group creation, group search, invitations
    fun openRoom(client: MatrixClient, routes: RouteStack): (RoomId) -> Unit =
        { routes.replaceAll(RoomListRoute, TimelineRoute(client.userId, it, null)) }
    factory<CreateNewChatViewModel> { params ->
        val routes = get<RouteStack>()
        val client = client()
        CreateNewChatViewModelImpl(client, params.get(), openRoom(client, routes), { routes.push(CreateNewGroupRoute) },
            { routes.push(SearchGroupRoute) }, { routes.pop() })
    }
    factory<CreateNewGroupViewModel> { params ->
        val routes = get<RouteStack>()
        val client = client()
        CreateNewGroupViewModelImpl(client, params.get(), openRoom(client, routes)) { routes.pop() }
    }
    factory<SearchGroupViewModel> { params ->
        val routes = get<RouteStack>()
        val client = client()
        SearchGroupViewModelImpl(client, params.get(), openRoom(client, routes)) { routes.pop() }
    }
    factory<JoinRoomActionViewModel> { params ->
        val routes = get<RouteStack>()
        val client = client()
        JoinRoomActionViewModelImpl(client, params.get<JoinRoomActionRoute>().roomId, params.get(), openRoom(client, routes)) { routes.pop() }
    }
    // registration and the authentication steps
    single { UserInteractiveAuthentication(get(), get()) }
    single { NewAccountSetup() }
    factory<RegisterMatrixAccountViewModel> { params ->
        RegisterMatrixAccountViewModelImpl(get<MutableStateFlow<String>>(named("serverUrl")).value, get(), get(), get(), get(), params.get())
    }
    factory<AccountSetupViewModel> { params ->
        AccountSetupViewModelImpl(get<MatrixClients>().client.value ?: error("no account is logged in"), get(), get(), get(), params.get())
    }
    factory<UiaActionConfirmationViewModel> { params -> UiaActionConfirmationViewModelImpl(get(), get(), params.get()) }
    factory<UiaStepEmailIdentityViewModel> { UiaStepEmailIdentityViewModelImpl(get()) }
    factory<UiaStepMsisdnViewModel> { UiaStepMsisdnViewModelImpl(get()) }
    factory<UiaStepFallbackViewModel> { params -> UiaStepFallbackViewModelImpl(get(), params.get()) }
    // the logins the server offers besides the password
    factory<SSOLoginViewModel> { params ->
        val routes = get<RouteStack>()
        SSOLoginViewModelImpl(get<MutableStateFlow<String>>(named("serverUrl")).value, get(), get(), params.get(),
            { routes.replaceAll(MatrixClientInitializationRoute) }, { routes.pop() })
    }
    factory<OAuth2AuthorizationCodeLoginViewModel> { params ->
        val routes = get<RouteStack>()
        OAuth2AuthorizationCodeLoginViewModelImpl(get<MutableStateFlow<String>>(named("serverUrl")).value, get(), get(),
            params.get(), { routes.replaceAll(MatrixClientInitializationRoute) }, { routes.pop() })
    }
    factory<OAuth2DeviceAuthorizationLoginViewModel> { params ->
        val routes = get<RouteStack>()
        OAuth2DeviceAuthorizationLoginViewModelImpl(get<MutableStateFlow<String>>(named("serverUrl")).value, get(), get(),
            params.get(), { routes.replaceAll(MatrixClientInitializationRoute) }, { routes.pop() })
    }
    // the cross-signing bootstrap
    factory<CrossSigningBootstrapViewModel> { params ->
        val routes = get<RouteStack>()
        CrossSigningBootstrapViewModelImpl(client(), params.get(), get()) { routes.pop() }
    }
    factory<RedoSelfVerificationViewModel> { RedoSelfVerificationViewModelImpl(client().userId, get()) }
    // the timeline's message screens
    single { TimelineNavigation(get()) }
    fun Scope.element() = get<TimelineNavigation>().element ?: error("no timeline element is selected")
    factory<ReportMessageViewModel> { ReportMessageViewModelImpl(client(), element(), it.get(), get()) }
    factory<TimelineElementMetadataViewModel> { TimelineElementMetadataViewModelImpl(element(), get(), nav()) }
    factory<TimelineElementDevInfoViewModel> { TimelineElementDevInfoViewModelImpl(element(), get()) }
    // files and avatars
    single { ChosenFiles(get()) }
    factory<SendAttachmentViewModel> { params ->
        val routes = get<RouteStack>()
        SendAttachmentViewModelImpl(client(), params.get<SendAttachmentRoute>().roomId,
            get<ChosenFiles>().attachment ?: error("no file is chosen"), params.get(),
            get<MessengerConfiguration>().maxMediaSizeInMemory) { routes.pop() }
    }
    factory<AvatarCutterViewModel> { params ->
        val routes = get<RouteStack>()
        val chosen = get<ChosenFiles>()
        AvatarCutterViewModelImpl(client(), chosen.avatar ?: error("no image is chosen"), chosen.avatarRoom, params.get()) { routes.pop() }
    }
    // device verification
    single(createdAtStart = true) { IncomingDeviceVerifications(get(), get()) } onClose { it?.close() }
    // new-message notifications
    single(createdAtStart = true) { NewMessageNotifications(get(), get(), get()) } onClose { it?.close() }
    factory<VerificationViewModel> { params ->
        val routes = get<RouteStack>()
        val client = client()
        val verification = client.verification.activeDeviceVerification.value ?: error("no device verification is under way")
        VerificationViewModelImpl(verification, params.get(), routes) { routes.pop() }
    }
}

/**
 * The accounts settings, each account's removal opening from them; the avatar file dialog is shown for the account in
 * [openAvatarCutter] until a file is chosen, which the avatar cutter then opens with.
 */
class AccountsViewModelImpl(
    override val accounts: List<UserId>,
    private val routes: RouteStack,
    private val chosenFiles: ChosenFiles,
) : AccountsViewModel {
    override fun removeAccount(userId: UserId) = routes.push(RemoveMatrixAccountRoute)
    override val openAvatarCutter = MutableStateFlow<UserId?>(null)
    override fun openAvatarCutter(userId: UserId, file: FileDescriptor) {
        openAvatarCutter.value = null
        chosenFiles.cutAvatar(file)
    }
    override fun closeAvatarCutter() {
        openAvatarCutter.value = null
    }
    override fun back() = routes.pop()
}

/** The devices of each account's client, asked from its server when the screen opens. */
class DeviceSettingsAllAccountsViewModelImpl(
    clients: List<MatrixClient>,
    coroutineScope: CoroutineScope,
    private val routes: RouteStack,
) : DeviceSettingsAllAccountsViewModel {
    override val deviceSettings: List<DeviceSettingsSingleAccountViewModel> = clients.map { client ->
        object : DeviceSettingsSingleAccountViewModel {
            override val account = client.userId
            override val thisDeviceId = client.deviceId
            override val devices = MutableStateFlow(emptyList<Device>()).also { devices ->
                coroutineScope.launch { client.api.device.getDevices().onSuccess { devices.value = it } }
            }
        }
    }
    override fun back() = routes.pop()
}

/** Answers the authentication under way with [request]; the server's refusal shows in [error]. */
private fun CoroutineScope.answer(uia: UserInteractiveAuthentication, request: AuthenticationRequest,
                                  busy: MutableStateFlow<Boolean>, error: MutableStateFlow<String?>) {
    busy.value = true
    launch(start = CoroutineStart.UNDISPATCHED) {
        error.value = uia.authenticate(request)
        busy.value = false
    }
}

/** A password step of an authentication the homeserver asks for; submitting it answers the step. */
class UiaStepPasswordViewModelImpl(
    private val uia: UserInteractiveAuthentication,
    private val coroutineScope: CoroutineScope,
    userId: String = "",
) : UiaStepPasswordViewModel {
    override val username = TextFieldViewModelImpl(userId)
    override val password = TextFieldViewModelImpl()
    override val isSubmitting = MutableStateFlow(false)
    override val error = MutableStateFlow<String?>(null)
    override fun submit() {
        error.value = if (password.value.text.isEmpty()) "The password is missing." else null
        if (error.value == null) coroutineScope.answer(uia, AuthenticationRequest.Password(
            IdentifierType.User(username.value.text.trim()), password.value.text), isSubmitting, error)
    }
    override fun cancel() = uia.cancel()
}

class UiaStepRegistrationTokenViewModelImpl(
    private val uia: UserInteractiveAuthentication,
    private val coroutineScope: CoroutineScope,
) : UiaStepRegistrationTokenViewModel {
    override val registrationToken = TextFieldViewModelImpl()
    override val isSubmitting = MutableStateFlow(false)
    override val error = MutableStateFlow<String?>(null)
    override fun submit() {
        error.value = if (registrationToken.value.text.isBlank()) "The registration token is missing." else null
        if (error.value == null) coroutineScope.answer(uia,
            AuthenticationRequest.RegistrationToken(registrationToken.value.text.trim()), isSubmitting, error)
    }
    override fun cancel() = uia.cancel()
}

class UiaStepDummyViewModelImpl(
    private val uia: UserInteractiveAuthentication,
    private val coroutineScope: CoroutineScope,
) : UiaStepDummyViewModel {
    override val isLoading = MutableStateFlow(false)
    override val error = MutableStateFlow<String?>(null)
    override fun next() = coroutineScope.answer(uia, AuthenticationRequest.Dummy, isLoading, error)
    override fun cancel() = uia.cancel()
}
