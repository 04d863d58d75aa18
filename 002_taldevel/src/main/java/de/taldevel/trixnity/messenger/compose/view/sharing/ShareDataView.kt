/*
 * Contract for a composable that draws the share screen from its view model.
 */
package de.taldevel.trixnity.messenger.compose.view.sharing

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.sharing.ShareDataViewModel

interface ShareDataView {
    @Composable
    fun create(viewModel: ShareDataViewModel)
}
