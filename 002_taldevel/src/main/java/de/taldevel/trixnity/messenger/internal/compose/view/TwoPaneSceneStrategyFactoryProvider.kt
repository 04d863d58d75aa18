/*
 * Singleton function object whose every call returns a new TwoPaneSceneStrategyFactory, so
 * construction can be passed as a value.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneSceneStrategyFactory

internal object TwoPaneSceneStrategyFactoryProvider :
    () -> TwoPaneSceneStrategyFactory {
    override fun invoke(): TwoPaneSceneStrategyFactory = TwoPaneSceneStrategyFactory()
}
