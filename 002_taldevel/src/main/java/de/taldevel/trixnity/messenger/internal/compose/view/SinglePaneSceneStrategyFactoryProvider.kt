/*
 * Singleton function object whose every call returns a new SinglePaneSceneStrategyFactory, so
 * construction can be passed as a value.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.scenes.singlepane.SinglePaneSceneStrategyFactory

internal object SinglePaneSceneStrategyFactoryProvider :
    () -> SinglePaneSceneStrategyFactory {
    override fun invoke(): SinglePaneSceneStrategyFactory = SinglePaneSceneStrategyFactory()
}
