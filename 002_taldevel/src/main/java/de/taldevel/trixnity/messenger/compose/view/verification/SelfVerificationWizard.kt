/*
 * Deprecated composable entry point for the self-verification wizard. It looks up a
 * SelfVerificationWizardView in DI and passes the view model and the showHelpScreen flag to that
 * view's create method.
 */
package de.taldevel.trixnity.messenger.compose.view.verification

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.verification.SelfVerificationViewModel

@Deprecated(
    "use v2.SelfVerificationWizard",
    ReplaceWith("de.taldevel.trixnity.messenger.compose.view.verification.v2.SelfVerificationWizard")
)
@Composable
fun SelfVerificationWizard(
    selfVerificationViewModel: SelfVerificationViewModel,
    showHelpScreen: Boolean = true,
) {
    // The lookup runs each time this composable executes, so whichever implementation DI binds
    // decides the UI that appears.
    DI.get<SelfVerificationWizardView>()
        .create(selfVerificationViewModel, showHelpScreen)
}
