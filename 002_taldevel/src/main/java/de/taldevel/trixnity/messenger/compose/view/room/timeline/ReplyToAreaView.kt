/*
 * Contract for reply-to area renderers: create draws into the caller's column from the input-area
 * view model.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.InputAreaViewModel

interface ReplyToAreaView {
    @Composable
    fun ColumnScope.create(viewModel: InputAreaViewModel)
}
