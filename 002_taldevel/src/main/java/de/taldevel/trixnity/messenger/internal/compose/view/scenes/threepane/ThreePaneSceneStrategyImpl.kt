package de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane

import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.contains
import androidx.navigation3.scene.SceneStrategyScope
import androidx.window.core.layout.WindowSizeClass

/**
 * A three-pane scene strategy for wide windows.
 *
 * The last [NavEntry] has to be marked with [ThreePaneScene.ThreePaneSceneLeftMetadataKey],
 * [ThreePaneScene.ThreePaneSceneMiddleMetadataKey] or [ThreePaneScene.ThreePaneSceneRightMetadataKey];
 * the other two panes are filled with the latest entries marked with the remaining keys.
 * If any pane cannot be filled, no scene is calculated.
 */
internal class ThreePaneSceneStrategyImpl<T : Any>(
    private val windowSizeClass: WindowSizeClass
) : ThreePaneSceneStrategy<T> {

    /**
     * Returns null when the window is narrow, when the top entry has no pane key, or when any pane
     * stays empty.
     */
    override fun SceneStrategyScope<T>.calculateScene(entries: List<NavEntry<T>>): ThreePaneScene<T>? {
        // three panes are only shown on wide windows
        return if (!windowSizeClass.isWidthAtLeastBreakpoint(1506)) {
            null
        } else {
            // An empty stack gives null here, so the when falls through to else and returns null.
            val lastEntry = entries.lastOrNull()
            // Always three slots in left, middle, right order. The top entry fills its own pane,
            // and each other pane takes the newest entry with its key. This can be the top entry
            // again if that entry carries several keys.
            val twoEntriesForScene = when {
                // left pane
                lastEntry?.metadata?.contains(ThreePaneScene.ThreePaneSceneLeftMetadataKey) == true -> {
                    // last entry belongs to the left pane
                    listOf(
                        lastEntry,
                        entries.lastOrNull { it.metadata.contains(ThreePaneScene.ThreePaneSceneMiddleMetadataKey) },
                        entries.lastOrNull { it.metadata.contains(ThreePaneScene.ThreePaneSceneRightMetadataKey) }
                    )
                }
                // middle pane
                lastEntry?.metadata?.contains(ThreePaneScene.ThreePaneSceneMiddleMetadataKey) == true -> {
                    listOf(
                        entries.lastOrNull { it.metadata.contains(ThreePaneScene.ThreePaneSceneLeftMetadataKey) },
                        lastEntry,
                        entries.lastOrNull { it.metadata.contains(ThreePaneScene.ThreePaneSceneRightMetadataKey) }
                    )
                }
                // right pane
                lastEntry?.metadata?.contains(ThreePaneScene.ThreePaneSceneRightMetadataKey) == true -> {
                    // last entry belongs to the right pane
                    listOf(
                        entries.lastOrNull { it.metadata.contains(ThreePaneScene.ThreePaneSceneLeftMetadataKey) },
                        entries.lastOrNull { it.metadata.contains(ThreePaneScene.ThreePaneSceneMiddleMetadataKey) },
                        lastEntry,
                    )
                }

                else -> return null
            }
            // Every pane needs an entry; a stack with only left and middle entries yields null.
            if (twoEntriesForScene.any { it == null }) return null
            // After the null check above, these casts cannot fail on null.
            @Suppress("UNCHECKED_CAST")
            ThreePaneScene(
                twoEntriesForScene[0] as NavEntry<T>,
                twoEntriesForScene[1] as NavEntry<T>,
                twoEntriesForScene[2] as NavEntry<T>,
                entries.dropLast(1)
            )
        }
    }
}
