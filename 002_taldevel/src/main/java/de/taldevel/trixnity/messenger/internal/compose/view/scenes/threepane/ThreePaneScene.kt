/*
 * Builds a three-pane scene from one navigation entry per pane plus a list of previous entries,
 * via ThreePaneSceneImpl.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane

import androidx.navigation3.runtime.NavEntry

public fun <T : Any> ThreePaneScene(
    leftEntry: NavEntry<T>,
    middleEntry: NavEntry<T>,
    rightEntry: NavEntry<T>,
    previousEntries: List<NavEntry<T>>
): ThreePaneScene<T> =
    ThreePaneSceneImpl(leftEntry, middleEntry, rightEntry, previousEntries)
