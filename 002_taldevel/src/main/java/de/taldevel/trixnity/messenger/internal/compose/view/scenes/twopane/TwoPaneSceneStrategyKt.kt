/*
 * Public entry point that returns the internal implementation for a given window size class.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane

import androidx.window.core.layout.WindowSizeClass

fun <T : Any> TwoPaneSceneStrategy(windowSizeClass: WindowSizeClass): TwoPaneSceneStrategy<T> {
    return TwoPaneSceneStrategyImpl(windowSizeClass = windowSizeClass)
}
