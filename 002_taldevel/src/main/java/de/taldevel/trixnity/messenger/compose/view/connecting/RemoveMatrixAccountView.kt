/*
 * Declares the composable contract for building a screen from a RemoveMatrixAccountViewModel.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.connecting.RemoveMatrixAccountViewModel

interface RemoveMatrixAccountView {
    @Composable
    fun create(removeMatrixAccountViewModel: RemoveMatrixAccountViewModel)
}
