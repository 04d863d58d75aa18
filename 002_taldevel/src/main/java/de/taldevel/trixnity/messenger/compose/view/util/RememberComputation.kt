package de.taldevel.trixnity.messenger.compose.view.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Compute something using [Dispatchers.Default] in a coroutine based on [key1] and if the key has
 * changed.
 */
@Composable
fun <T> rememberComputation(
    key1: Any?,
    callback: () -> T,
): T? {
    // Not keyed, so after a key change the previous result is still returned until the new
    // computation finishes; it is null only before the first result.
    val state: MutableState<T?> = remember { mutableStateOf(null as T?) }
    LaunchedEffect(key1) {
        // Runs callback off the main thread; being a child of the effect scope, it is cancelled
        // when the keys change or the caller leaves composition.
        launch(Dispatchers.Default) {
            state.value = callback()
        }
    }
    // Writing state schedules a recomposition, which then returns the computed value.
    return state.value
}

/**
 * Compute something using [Dispatchers.Default] in a coroutine based on [key1] and [key2] and if any keys have
 * changed.
 */
@Composable
fun <T> rememberComputation(
    key1: Any?,
    key2: Any,
    callback: () -> T,
): T? {
    val state: MutableState<T?> = remember { mutableStateOf(null as T?) }
    LaunchedEffect(key1, key2) {
        launch(Dispatchers.Default) {
            state.value = callback()
        }
    }
    return state.value
}

/**
 * Compute something using [Dispatchers.Default] in a coroutine based on [key1], [key2] and [key3] and if any keys
 * have changed.
 */
@Composable
fun <T> rememberComputation(
    key1: Any?,
    key2: Any,
    key3: Any,
    callback: () -> T,
): T? {
    val state: MutableState<T?> = remember { mutableStateOf(null as T?) }
    LaunchedEffect(key1, key2, key3) {
        launch(Dispatchers.Default) {
            state.value = callback()
        }
    }
    return state.value
}

/**
 * Compute something using [Dispatchers.Default] in a coroutine based on the [keys] and if any keys have
 * changed.
 *
 * Note: spreading [keys] copies the array on every call.
 */
@Composable
fun <T> rememberComputation(
    vararg keys: Any?,
    callback: () -> T,
): T? {
    val state: MutableState<T?> = remember { mutableStateOf(null as T?) }
    LaunchedEffect(*keys) {
        launch(Dispatchers.Default) {
            state.value = callback()
        }
    }
    return state.value
}
