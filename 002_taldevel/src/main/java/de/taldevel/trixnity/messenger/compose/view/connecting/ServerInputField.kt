/*
 * Draws the server address input by getting a ServerInputFieldView by type and letting it render
 * for the given view model.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.connecting.AddMatrixAccountViewModel

@Composable
fun ServerInputField(addMatrixAccountViewModel: AddMatrixAccountViewModel) {
    get<ServerInputFieldView>().create(addMatrixAccountViewModel)
}
