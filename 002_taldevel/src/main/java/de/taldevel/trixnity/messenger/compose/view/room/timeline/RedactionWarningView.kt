/*
 * Contract for composable views that draw a redaction warning for one timeline element holder.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel

interface RedactionWarningView {
    @Composable
    fun create(holder: BaseTimelineElementHolderViewModel)
}
