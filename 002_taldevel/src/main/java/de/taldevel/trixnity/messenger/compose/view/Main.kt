package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import de.taldevel.trixnity.messenger.MatrixMessengerConfiguration
import de.taldevel.trixnity.messenger.internal.compose.view.WithProfileSelectionView
import de.taldevel.trixnity.messenger.internal.compose.view.nav3ViewModuleFactory
import de.taldevel.trixnity.messenger.internal.navigation.GetRouteNavigation
import de.taldevel.trixnity.messenger.messengerCoreModule
import de.taldevel.trixnity.messenger.notification.getPlatformNotificationIconModule
import org.koin.core.Koin
import org.koin.core.context.startKoin

/** The messenger's modules: the views' parts, the notification icons and the messenger core. */
fun messengerModules() = listOf(nav3ViewModuleFactory(), getPlatformNotificationIconModule(), messengerCoreModule())

/** The desktop start: one window with the client view. */
fun main() {
    val koin = startKoin { modules(messengerModules()) }.koin
    application {
        Window(onCloseRequest = ::exitApplication, title = koin.get<MatrixMessengerConfiguration>().appName) {
            MessengerWindowContent(koin)
        }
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
