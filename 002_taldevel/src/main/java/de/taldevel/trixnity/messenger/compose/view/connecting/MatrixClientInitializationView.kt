/*
 * Declares the composable contract for the screen shown while a Matrix client is being
 * initialized.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.viewmodel.connecting.MatrixClientInitializationViewModel

interface MatrixClientInitializationView {
    @Composable
    fun create(matrixClientInitializationViewModel: MatrixClientInitializationViewModel)
}
