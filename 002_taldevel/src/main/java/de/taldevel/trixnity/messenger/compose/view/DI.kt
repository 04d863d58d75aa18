package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import de.taldevel.trixnity.messenger.util.ClipboardHandler
import org.koin.core.Koin

/**
 * The Koin container of the messenger, handed down the composition. The views look up their parts (views, i18n,
 * theme, configuration) here, so each one can be bound to another implementation.
 */
val DI: ProvidableCompositionLocal<Koin> = staticCompositionLocalOf { error("no DI container provided") }

@Composable
fun getDI(): Koin = DI.current

@Composable
inline fun <reified T : Any> get(): T = DI.current.get()

@Composable
inline fun <reified T : Any> getOrNull(): T? = DI.current.getOrNull()

@Composable
inline fun <reified T : Any> ProvidableCompositionLocal<Koin>.get(): T = current.get()

@Composable
inline fun <reified T : Any> ProvidableCompositionLocal<Koin>.getOrNull(): T? = current.getOrNull()

suspend fun copyToClipboard(text: String, di: Koin) {
    di.get<ClipboardHandler>().setText(text)
}
