package de.taldevel.trixnity.messenger.compose.view.verification.v2

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.verification.v2.SelfVerificationViewModel

/** The steps of verifying this device: which account is verified. */
@Composable
fun SelfVerificationSteps(viewModel: SelfVerificationViewModel) {
    Column {
        Text("${get<I18nView>().commonAccount()}: ${viewModel.userId}")
    }
}
