/*
 * Shows the account-registration screen by fetching a RegisterNewAccountView from DI and passing
 * it the view model to draw.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.connecting.RegisterMatrixAccountViewModel

@Composable
fun RegisterNewAccount(
    registerMatrixAccountViewModel: RegisterMatrixAccountViewModel,
) {
    // This body runs on every recomposition, so the DI lookup repeats each time.
    val registerNewAccountView = DI.get<RegisterNewAccountView>()
    registerNewAccountView.create(registerMatrixAccountViewModel)
}
