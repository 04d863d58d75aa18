/*
 * Draws the screen for an account whose client could not be started, centred in all the space it
 * is given. A generic error headline comes first and the view model's own error text below it, so
 * the user sees both that something failed and why. A spacer sets them apart from the retry
 * button, which hands the click straight to the view model.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.common.MiddleSpacer
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.viewmodel.connecting.MatrixClientInitializationFailureViewModel

/** Shown when the client of an account could not be started: why, and starting it again. */
@Composable
fun MatrixClientInitializationFailure(viewModel: MatrixClientInitializationFailureViewModel) {
    val i18n = get<I18nView>()
    // The column fills the whole space, so the vertical and horizontal centring have room to put
    // the group in the middle.
    Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
        ErrorView(i18n.anErrorHasOccurred())
        Text(viewModel.error)
        MiddleSpacer()
        ThemedButton(viewModel::retry) { Text(i18n.commonRetry()) }
    }
}
