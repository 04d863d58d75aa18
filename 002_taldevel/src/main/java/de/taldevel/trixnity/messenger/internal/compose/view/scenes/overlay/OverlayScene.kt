/*
 * Shows the top back-stack entry in a dialog when its metadata holds the overlay key.
 * OverlayScene.overlay() puts that key into an entry's metadata. OverlaySceneStrategy checks for
 * it on the last entry and builds an OverlayScene, using the remaining entries both as the entries
 * under the dialog and as the entries back returns to. The factory remembers one strategy per
 * composition.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.scenes.overlay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Dialog
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.NavMetadataKey
import androidx.navigation3.runtime.contains
import androidx.navigation3.runtime.metadata
import androidx.navigation3.scene.OverlayScene as NavOverlayScene
import androidx.navigation3.scene.Scene
import androidx.navigation3.scene.SceneStrategy
import androidx.navigation3.scene.SceneStrategyScope
import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.SceneStrategyFactory

/** An entry shown in a dialog over the scene of the entries below it. */
class OverlayScene<T : Any>(
    private val entry: NavEntry<T>,
    override val previousEntries: List<NavEntry<T>>,
    override val overlaidEntries: List<NavEntry<T>>,
    private val onBack: () -> Unit,
) : NavOverlayScene<T> {
    /**
     * The key follows the overlaid entry's content key, so a different top overlay entry yields a
     * different scene.
     */
    override val key: Any = entry.contentKey
    override val entries: List<NavEntry<T>> = listOf(entry)
    override val content: @Composable () -> Unit = {
        Dialog(onDismissRequest = onBack) { entry.Content() }
    }

    data object OverlaySceneMetadataKey : NavMetadataKey<Boolean>

    companion object {
        /** Metadata of an entry shown as an overlay. */
        fun overlay(): Map<String, Any> = metadata { put(OverlaySceneMetadataKey, true) }
    }
}

@TrixnityMessengerPrivateApi
interface OverlaySceneStrategyFactory : SceneStrategyFactory {
    @Composable
    fun <T : Any> create(): SceneStrategy<T>
}

@TrixnityMessengerPrivateApi
fun OverlaySceneStrategyFactory(): OverlaySceneStrategyFactory = object : OverlaySceneStrategyFactory {
    @Composable
    override fun <T : Any> create(): SceneStrategy<T> = remember { OverlaySceneStrategy() }
}

/** Shows the top entry as an overlay when it is marked with OverlayScene.overlay(). */
private class OverlaySceneStrategy<T : Any> : SceneStrategy<T> {
    override fun SceneStrategyScope<T>.calculateScene(entries: List<NavEntry<T>>): Scene<T>? {
        val last = entries.lastOrNull() ?: return null
        // An empty stack or an unmarked top entry returns null, which leaves the back stack to the
        // other strategies. A marker lower in the stack is never looked at.
        if (!last.metadata.contains(OverlayScene.OverlaySceneMetadataKey)) return null
        val below = entries.dropLast(1)
        // Example: in the stack [A, B, C] with only C marked, C is shown in a dialog over [A, B],
        // and dismissing the dialog calls onBack.
        return OverlayScene(last, below, below) { onBack() }
    }
}
