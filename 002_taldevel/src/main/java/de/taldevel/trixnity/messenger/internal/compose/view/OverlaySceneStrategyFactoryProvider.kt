/*
 * Singleton function object whose every call returns a new OverlaySceneStrategyFactory, so
 * construction can be passed as a value.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.scenes.overlay.OverlaySceneStrategyFactory

internal object OverlaySceneStrategyFactoryProvider :
    () -> OverlaySceneStrategyFactory {
    override fun invoke(): OverlaySceneStrategyFactory = OverlaySceneStrategyFactory()
}
