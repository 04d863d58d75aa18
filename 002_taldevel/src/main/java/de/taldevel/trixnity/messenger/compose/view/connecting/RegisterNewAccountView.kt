/*
 * RegisterNewAccount fetches an implementation of this contract from DI to draw the registration
 * screen for a view model.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.connecting.RegisterMatrixAccountViewModel

interface RegisterNewAccountView {
    @Composable
    fun create(viewModel: RegisterMatrixAccountViewModel)
}
