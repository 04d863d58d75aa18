package de.taldevel.trixnity.messenger.internal.compose.view.scenes

import androidx.compose.runtime.Composable
import androidx.navigation3.scene.SceneStrategy
import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.overlay.OverlaySceneStrategyFactory
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.singlepane.SinglePaneSceneStrategyFactory
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneSceneStrategyFactory
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneSceneStrategyFactory

/**
 * Builds a scene strategy of the navigation display. The factories are bound in DI; the display asks them in the
 * order they are bound, and the first strategy that makes a scene of the back stack wins.
 */
@TrixnityMessengerPrivateApi
interface SceneStrategyFactory

/** The strategy of any of the known factories. */
@TrixnityMessengerPrivateApi
@Composable
fun <T : Any> SceneStrategyFactory.createStrategy(): SceneStrategy<T> = when (this) {
    is OverlaySceneStrategyFactory -> create()
    is ThreePaneSceneStrategyFactory -> create()
    is TwoPaneSceneStrategyFactory -> create()
    is SinglePaneSceneStrategyFactory -> create()
    else -> error("unknown scene strategy factory ${this::class}")
}
