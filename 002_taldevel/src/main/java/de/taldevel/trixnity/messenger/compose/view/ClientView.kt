package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.theme.MessengerTheme
import de.taldevel.trixnity.messenger.viewmodel.RootViewModel

/** The whole client window: everything the root view model shows. */
interface ClientView {
    @Composable
    fun create(rootViewModel: RootViewModel)
}

/** The outer frame of the client: the messenger theme and a surface filling the window. */
@Composable
fun ClientViewLayout(content: @Composable BoxScope.() -> Unit) {
    MessengerTheme {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            Box(Modifier.fillMaxSize(), content = content)
        }
    }
}
