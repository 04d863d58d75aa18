/*
 * Supplies a two-pane strategy bound to the current window size class.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane

import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class TwoPaneSceneStrategyFactoryImpl : TwoPaneSceneStrategyFactory {
    @Composable
    override fun <T : Any> create(): TwoPaneSceneStrategy<T> {
        val windowSizeClass = currentWindowAdaptiveInfo(true).windowSizeClass
        // Keying remember on the size class recreates the strategy only when the window's class
        // changes.
        return remember(windowSizeClass) { TwoPaneSceneStrategy(windowSizeClass = windowSizeClass) }
    }
}
