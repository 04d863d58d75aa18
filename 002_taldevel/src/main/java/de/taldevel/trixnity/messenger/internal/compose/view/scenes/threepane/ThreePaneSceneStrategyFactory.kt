/*
 * Declares a composable factory that yields a three-pane scene strategy for any entry type; the
 * top-level function returns the default implementation.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.SceneStrategyFactory

/**
 * This internal API shouldn't be used by others.
 */
@TrixnityMessengerPrivateApi
public interface ThreePaneSceneStrategyFactory : SceneStrategyFactory {

    /**
     * Must be called during composition.
     */
    @Composable
    public fun <T : Any> create(): ThreePaneSceneStrategy<T>
}

public fun ThreePaneSceneStrategyFactory(): ThreePaneSceneStrategyFactory = ThreePaneSceneStrategyFactoryImpl()
