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
    val escapePresses = remember { MutableSharedFlow<Unit>(extraBufferCapacity = 1) }
    val appearance = DI.get<AppearanceSettingsViewModel>()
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
                        if (it.type == KeyEventType.KeyDown && it.key == Key.Escape) escapePresses.tryEmit(Unit)
                        false
                    },
                    content = content,
                )
            }
        }
    }
}
