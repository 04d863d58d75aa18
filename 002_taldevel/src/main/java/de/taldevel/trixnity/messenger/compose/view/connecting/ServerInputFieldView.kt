/*
 * Declares the composable contract for drawing the server input field from an
 * AddMatrixAccountViewModel.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.connecting.AddMatrixAccountViewModel

interface ServerInputFieldView {
    @Composable
    fun create(addMatrixAccountViewModel: AddMatrixAccountViewModel)
}
