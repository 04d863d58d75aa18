/*
 * Contract for getting a two-pane scene strategy from inside composition, typed by navigation key,
 * on top of the general scene strategy factory.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.SceneStrategyFactory

@TrixnityMessengerPrivateApi
interface TwoPaneSceneStrategyFactory : SceneStrategyFactory {
    @Composable
    fun <T : Any> create(): TwoPaneSceneStrategy<T>
}
