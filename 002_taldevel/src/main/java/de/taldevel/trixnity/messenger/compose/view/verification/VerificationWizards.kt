package de.taldevel.trixnity.messenger.compose.view.verification

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.verification.RedoSelfVerificationViewModel
import de.taldevel.trixnity.messenger.viewmodel.verification.VerificationViewModel

/** The verification of another device of the user, as the verification view model runs it. */
@Composable
fun DeviceVerificationWizard(viewModel: VerificationViewModel) {
    VerificationTitle(get<I18nView>().deviceVerification())
}

/** Verifying this device again (after a reset), as the view model runs it. */
@Composable
fun RedoSelfVerificationWizard(viewModel: RedoSelfVerificationViewModel) {
    VerificationTitle(get<I18nView>().deviceVerification())
}

@Composable
private fun VerificationTitle(text: String) {
    Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
        Text(text, style = MaterialTheme.typography.titleLarge)
    }
}
