/*
 * Picks a two-pane layout for a back stack on windows at least 1024 dp wide, pairing the top entry
 * with the nearest entry tagged for the opposite pane.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane

import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.contains
import androidx.navigation3.scene.SceneStrategyScope
import androidx.window.core.layout.WindowSizeClass

internal class TwoPaneSceneStrategyImpl<T : Any>(
    private val windowSizeClass: WindowSizeClass,
) : TwoPaneSceneStrategy<T> {
    override fun SceneStrategyScope<T>.calculateScene(entries: List<NavEntry<T>>): TwoPaneScene<T>? {
        if (!windowSizeClass.isWidthAtLeastBreakpoint(1024)) {
            return null
        }

        val lastEntry = entries.lastOrNull() ?: return null
        // A left-tagged top entry may have no right partner, which leaves the right pane null; a
        // right-tagged top entry with no left partner yields no scene.
        val (left, right) = when {
            lastEntry.metadata.contains(TwoPaneScene.TwoPaneSceneLeftMetadataKey) ->
                lastEntry to entries.lastOrNull {
                    it.metadata.contains(TwoPaneScene.TwoPaneSceneRightMetadataKey)
                }

            lastEntry.metadata.contains(TwoPaneScene.TwoPaneSceneRightMetadataKey) ->
                entries.lastOrNull {
                    it.metadata.contains(TwoPaneScene.TwoPaneSceneLeftMetadataKey)
                }?.let {
                    it to lastEntry
                } ?: return null

            else -> return null
        }

        // Only the top entry is dropped, even when the partner pane sits deeper in the stack.
        return TwoPaneScene(left = left, right = right, previousEntries = entries.dropLast(1))
    }
}
