package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.connecting.MatrixClientInitializationFailureViewModel

/** Shown when the client of an account could not be started. */
@Composable
fun MatrixClientInitializationFailure(viewModel: MatrixClientInitializationFailureViewModel) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        ErrorView(get<I18nView>().anErrorHasOccurred())
    }
}
