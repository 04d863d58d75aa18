/*
 * Singleton function object whose every call returns a new ThreePaneSceneStrategyFactory, so
 * construction can be passed as a value.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneSceneStrategyFactory

internal object ThreePaneSceneStrategyFactoryProvider :
    () -> ThreePaneSceneStrategyFactory {
    override fun invoke(): ThreePaneSceneStrategyFactory = ThreePaneSceneStrategyFactory()
}
