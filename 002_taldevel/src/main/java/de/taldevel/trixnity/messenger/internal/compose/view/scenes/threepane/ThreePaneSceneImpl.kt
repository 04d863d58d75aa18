package de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane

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

/** A scene showing three entries side by side: a list on the left, the main content, and details on the right. */
interface ThreePaneScene<T : Any> : Scene<T> {
    data object ThreePaneSceneLeftMetadataKey : NavMetadataKey<Boolean>
    data object ThreePaneSceneMiddleMetadataKey : NavMetadataKey<Boolean>
    data object ThreePaneSceneRightMetadataKey : NavMetadataKey<Boolean>

    companion object {
        /** Metadata of an entry shown in the left pane. */
        fun left(): Map<String, Any> = metadata { put(ThreePaneSceneLeftMetadataKey, true) }

        /** Metadata of an entry shown in the middle pane. */
        fun middle(): Map<String, Any> = metadata { put(ThreePaneSceneMiddleMetadataKey, true) }

        /** Metadata of an entry shown in the right pane. */
        fun right(): Map<String, Any> = metadata { put(ThreePaneSceneRightMetadataKey, true) }
    }
}

interface ThreePaneSceneStrategy<T : Any> : SceneStrategy<T>

internal class ThreePaneSceneImpl<T : Any>(
    private val leftEntry: NavEntry<T>,
    private val middleEntry: NavEntry<T>,
    private val rightEntry: NavEntry<T>,
    override val previousEntries: List<NavEntry<T>>,
) : ThreePaneScene<T> {
    override val key: Any = Triple(leftEntry.contentKey, middleEntry.contentKey, rightEntry.contentKey)
    override val entries: List<NavEntry<T>> = listOf(leftEntry, middleEntry, rightEntry)
    override val content: @Composable () -> Unit = {
        Row {
            Box(Modifier.weight(0.25f).fillMaxHeight()) { leftEntry.Content() }
            Box(Modifier.weight(0.45f).fillMaxHeight()) { middleEntry.Content() }
            Box(Modifier.weight(0.3f).fillMaxHeight()) { rightEntry.Content() }
        }
    }
}
