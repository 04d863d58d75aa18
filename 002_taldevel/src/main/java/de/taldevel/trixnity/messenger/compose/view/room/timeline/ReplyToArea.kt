/*
 * Draws the reply-to area through a ReplyToAreaView implementation fetched during composition.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.InputAreaViewModel

@Composable
fun ColumnScope.ReplyToArea(inputAreaViewModel: InputAreaViewModel) {
    val view: ReplyToAreaView = DI.get()
    // create is a ColumnScope extension declared inside the view, so it needs both receivers in
    // scope.
    with(view) {
        create(inputAreaViewModel)
    }
}
