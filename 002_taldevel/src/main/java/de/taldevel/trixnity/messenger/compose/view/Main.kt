package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import de.taldevel.trixnity.messenger.MatrixMessengerConfiguration
import de.taldevel.trixnity.messenger.RouteStack
import de.taldevel.trixnity.messenger.compose.view.files.LocalFileDescriptor
import de.taldevel.trixnity.messenger.internal.compose.view.WithProfileSelectionView
import de.taldevel.trixnity.messenger.internal.compose.view.nav3ViewModuleFactory
import de.taldevel.trixnity.messenger.internal.navigation.GetRouteNavigation
import de.taldevel.trixnity.messenger.internal.routes.ShareDataRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import de.taldevel.trixnity.messenger.messengerCoreModule
import de.taldevel.trixnity.messenger.notification.getPlatformNotificationIconModule
import de.taldevel.trixnity.messenger.util.SharedData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.context.startKoin
import java.io.File

/** The messenger's modules: the views' parts, the notification icons and the messenger core. */
fun messengerModules() = listOf(nav3ViewModuleFactory(), getPlatformNotificationIconModule(), messengerCoreModule())

/** The desktop start: one window with the client view; what the start is given is shared into a room. */
fun main(args: Array<String>) {
    val koin = startKoin { modules(messengerModules()) }.koin
    shareOnceReady(koin, args)
    application {
        Window(onCloseRequest = ::exitApplication, title = koin.get<MatrixMessengerConfiguration>().appName) {
            MessengerWindowContent(koin)
        }
    }
}

/**
 * The desktop's hand-on of shared data: the start's arguments, the paths of existing files, else the words as one
 * text. Their share screen opens over the room list once an account's room list is shown.
 */
fun shareOnceReady(koin: Koin, args: Array<String>) {
    if (args.isEmpty()) return
    val files = args.map(::File)
    val data = when {
        files.any { !it.isFile } -> SharedData.PlainText(args.joinToString(" "))
        files.size == 1 -> SharedData.SingleFile(LocalFileDescriptor(files.single()))
        else -> SharedData.MultipleFiles(files.map(::LocalFileDescriptor))
    }
    val routes = koin.get<RouteStack>()
    CoroutineScope(Dispatchers.Default).launch {
        routes.routes.first { it.lastOrNull() == RoomListRoute }
        routes.push(ShareDataRoute(data))
    }
}

/** Until a profile is chosen the profiles are shown, then the routes of the client view. */
@Composable
fun MessengerWindowContent(koin: Koin) {
    CompositionLocalProvider(DI provides koin) {
        val routes by koin.get<GetRouteNavigation>().routes.collectAsState()
        if (routes.isEmpty()) ClientViewLayout { koin.get<WithProfileSelectionView>().Content() }
        else koin.get<ClientView>().create(koin.get())
    }
}
