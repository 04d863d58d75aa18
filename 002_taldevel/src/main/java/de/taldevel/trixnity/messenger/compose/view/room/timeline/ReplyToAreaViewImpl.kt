package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.InputAreaViewModel

/** The input area's view model holds no message being replied to, so nothing is shown above the text field. */
class ReplyToAreaViewImpl : ReplyToAreaView {
    @Composable
    override fun ColumnScope.create(viewModel: InputAreaViewModel) {
    }
}
