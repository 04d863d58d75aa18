package de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane

import androidx.window.core.layout.WindowSizeClass

/**
 * Creates a three-pane scene strategy for the given [windowSizeClass].
 */
internal fun <T : Any> ThreePaneSceneStrategy(windowSizeClass: WindowSizeClass): ThreePaneSceneStrategy<T> =
    ThreePaneSceneStrategyImpl(windowSizeClass)
