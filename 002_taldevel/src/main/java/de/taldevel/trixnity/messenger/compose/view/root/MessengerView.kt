/*
 * Composable contract that builds the messenger UI from a view model and pane mode.
 */
package de.taldevel.trixnity.messenger.compose.view.root

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.MainViewModel

interface MessengerView {
    @Composable
    fun create(
        vm: MainViewModel,
        isSinglePane: Boolean
    )
}
