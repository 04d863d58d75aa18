/*
 * Resolves a RedactionWarningView through get and hands it the timeline element holder to draw its
 * warning.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel

@Composable
internal fun RedactionWarning(holder: BaseTimelineElementHolderViewModel) {
    val redactionWarningView = get<RedactionWarningView>()
    // The holder is passed on unchanged.
    redactionWarningView.create(holder)
}
