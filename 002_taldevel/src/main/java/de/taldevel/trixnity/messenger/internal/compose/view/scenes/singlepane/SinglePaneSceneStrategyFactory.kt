/*
 * Exposes the navigation library's SinglePaneSceneStrategy through the factory interface, so it
 * can be bound in DI beside the other scene strategy factories and reached through createStrategy.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.scenes.singlepane

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation3.scene.SceneStrategy
import androidx.navigation3.scene.SinglePaneSceneStrategy
import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.SceneStrategyFactory

/** Shows the top entry alone; the fallback when no other strategy makes a scene. */
@TrixnityMessengerPrivateApi
interface SinglePaneSceneStrategyFactory : SceneStrategyFactory {
    @Composable
    fun <T : Any> create(): SceneStrategy<T>
}

@TrixnityMessengerPrivateApi
fun SinglePaneSceneStrategyFactory(): SinglePaneSceneStrategyFactory = object : SinglePaneSceneStrategyFactory {
    // remember keeps one strategy instance across recompositions instead of building a new one on
    // each pass.
    @Composable
    override fun <T : Any> create(): SceneStrategy<T> = remember { SinglePaneSceneStrategy() }
}
