/*
 * Composable entry point for removing a Matrix account: it resolves the RemoveMatrixAccountView
 * from the DI container and hands it the given view model to render.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.connecting.RemoveMatrixAccountViewModel

@Composable
fun RemoveMatrixAccount(
    removeMatrixAccountViewModel: RemoveMatrixAccountViewModel
) {
    val removeMatrixAccountView = DI.get<RemoveMatrixAccountView>()
    removeMatrixAccountView.create(removeMatrixAccountViewModel)
}
