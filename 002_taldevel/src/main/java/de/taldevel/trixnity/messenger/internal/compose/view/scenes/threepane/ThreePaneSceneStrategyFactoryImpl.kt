/*
 * Produces a three-pane strategy bound to the current window size class, rebuilding it only when
 * that class changes.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane

import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class ThreePaneSceneStrategyFactoryImpl : ThreePaneSceneStrategyFactory {

    @Composable
    override fun <T : Any> create(): ThreePaneSceneStrategy<T> {
        val windowSizeClass = currentWindowAdaptiveInfo(supportLargeAndXLargeWidth = true).windowSizeClass
        // Keyed on the size class, so recompositions with an unchanged class reuse the same
        // strategy.
        return remember(windowSizeClass) {
            ThreePaneSceneStrategy<T>(windowSizeClass)
        }
    }
}
