/*
 * Looks up a MessengerView through get and lets it compose the messenger UI for the view model and
 * pane layout.
 */
package de.taldevel.trixnity.messenger.compose.view.root

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.MainViewModel

@Composable
fun Messenger(mainViewModel: MainViewModel, isSinglePane: Boolean) {
    val messengerView = get<MessengerView>()
    messengerView.create(mainViewModel, isSinglePane)
}
