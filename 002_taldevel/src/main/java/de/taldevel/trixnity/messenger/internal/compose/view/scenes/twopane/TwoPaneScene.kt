package de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.NavMetadataKey
import androidx.navigation3.runtime.metadata
import androidx.navigation3.scene.Scene
import androidx.navigation3.scene.SceneStrategy

/** A scene showing two entries side by side: a list on the left and the content on the right. */
interface TwoPaneScene<T : Any> : Scene<T> {
    data object TwoPaneSceneLeftMetadataKey : NavMetadataKey<Boolean>
    data object TwoPaneSceneRightMetadataKey : NavMetadataKey<Boolean>

    companion object {
        /** Metadata of an entry shown in the left pane. */
        fun left(): Map<String, Any> = metadata { put(TwoPaneSceneLeftMetadataKey, true) }

        /** Metadata of an entry shown in the right pane. */
        fun right(): Map<String, Any> = metadata { put(TwoPaneSceneRightMetadataKey, true) }
    }
}

interface TwoPaneSceneStrategy<T : Any> : SceneStrategy<T>

fun <T : Any> TwoPaneScene(left: NavEntry<T>, right: NavEntry<T>?, previousEntries: List<NavEntry<T>>): TwoPaneScene<T> =
    TwoPaneSceneImpl(left, right, previousEntries)

/** Without a right entry, the left one is shown beside an empty right pane. */
internal class TwoPaneSceneImpl<T : Any>(
    private val left: NavEntry<T>,
    private val right: NavEntry<T>?,
    override val previousEntries: List<NavEntry<T>>,
) : TwoPaneScene<T> {
    override val key: Any = left.contentKey to right?.contentKey
    override val entries: List<NavEntry<T>> = listOfNotNull(left, right)
    override val content: @Composable () -> Unit = {
        Row {
            Box(Modifier.weight(0.4f).fillMaxHeight()) { left.Content() }
            Box(Modifier.weight(0.6f).fillMaxHeight()) { right?.Content() }
        }
    }
}
