/*
 * Builds the outer Compose frame of the client and a dialog for an address that could not be
 * opened. ClientViewLayout turns the appearance settings into ThemeSettings and provides them as
 * composition locals, together with an Escape-press flow and the focus highlighting flag. It then
 * draws the theme, a full-window surface, the caller's content in a key-watching box, and
 * UnopenedAddressDialog above it. The dialog shows while DesktopUriCaller's unopened value holds
 * an address and closes by clearing that value.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import de.taldevel.trixnity.messenger.compose.view.theme.IsFocusHighlighting
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import de.taldevel.trixnity.messenger.compose.view.theme.LocalThemeSettings
import de.taldevel.trixnity.messenger.compose.view.theme.ThemeSettings
import de.taldevel.trixnity.messenger.viewmodel.settings.AppearanceSettingsViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.theme.MessengerTheme
import de.taldevel.trixnity.messenger.viewmodel.RootViewModel
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogContent
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogFooter
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogHeader
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedModalDialog
import de.taldevel.trixnity.messenger.util.DesktopUriCaller

/** The whole client window: everything the root view model shows. */
interface ClientView {
    @Composable
    fun create(rootViewModel: RootViewModel)
}

/**
 * The outer frame of the client: the messenger theme and a surface filling the window. It hands down the theme
 * settings of the appearance settings, the Escape presses and whether focus highlighting is on.
 */
@Composable
fun ClientViewLayout(content: @Composable BoxScope.() -> Unit) {
    // remember keeps one flow across recompositions, so collectors below always see the same
    // instance. With one extra buffer slot, one press can wait for a busy collector. Further
    // presses are dropped while the slot is full, because tryEmit never suspends.
    val escapePresses = remember { MutableSharedFlow<Unit>(extraBufferCapacity = 1) }
    val appearance = DI.get<AppearanceSettingsViewModel>()
    // Each collectAsState subscribes to a setting, so a change recomposes and rebuilds these
    // settings. The accent number is passed to Color's ULong constructor, which takes Compose's
    // packed color form rather than a plain ARGB value.
    val themeSettings = ThemeSettings(
        darkMode = null,
        isHighContrast = appearance.isHighContrast.collectAsState().value,
        accentColor = appearance.accentColor.collectAsState().value?.let { Color(it.toULong()) },
        isFocusHighlighting = appearance.isFocusHighlighting.collectAsState().value,
        systemDarkMode = isSystemInDarkTheme(),
    )
    CompositionLocalProvider(
        LocalThemeSettings provides themeSettings,
        escapeKeyPressed provides escapePresses,
        IsFocusHighlighting provides themeSettings.isFocusHighlighting,
    ) {
        MessengerTheme {
            Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                Box(
                    Modifier.fillMaxSize().onPreviewKeyEvent {
                        // The preview pass reaches this box before its children, and only key-down
                        // events of Escape are forwarded.
                        if (it.type == KeyEventType.KeyDown && it.key == Key.Escape) escapePresses.tryEmit(Unit)
                        // Returning false leaves the event unconsumed, so children and other
                        // handlers still receive Escape.
                        false
                    },
                    content = content,
                )
                // Composed after the content so it draws on top. It shows nothing while no address
                // is pending.
                UnopenedAddressDialog()
            }
        }
    }
}

/** The address that no browser could open, to be opened by hand; OK closes it. */
@Composable
fun UnopenedAddressDialog() {
    // Without a DesktopUriCaller the dialog never appears.
    val uriCaller = DI.getOrNull<DesktopUriCaller>() ?: return
    // Collecting as state recomposes when the value changes, and null hides the dialog.
    val address = uriCaller.unopened.collectAsState().value ?: return
    val i18n = DI.get<I18nView>()
    // Dismissing and pressing OK both clear the value, which removes the dialog on the next
    // recomposition.
    ThemedModalDialog(onDismissRequest = { uriCaller.unopened.value = null }) {
        ModalDialogHeader { Text(i18n.addressNotOpened()) }
        ModalDialogContent {
            Text(i18n.addressOpenByHand())
            // SelectionContainer lets the user select and copy the address to open it elsewhere.
            SelectionContainer { Text(address, Modifier.padding(vertical = 8.dp)) }
        }
        ModalDialogFooter {
            ThemedButton(onClick = { uriCaller.unopened.value = null }, style = MaterialTheme.components.primaryButton) {
                Text(i18n.actionOk())
            }
        }
    }
}
