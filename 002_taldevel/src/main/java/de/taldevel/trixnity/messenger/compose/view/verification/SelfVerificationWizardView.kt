/*
 * Deprecated contract for a composable that renders the self-verification wizard for a
 * SelfVerificationViewModel. Callers pass showHelpScreen through create.
 */
package de.taldevel.trixnity.messenger.compose.view.verification

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.verification.SelfVerificationViewModel

@Deprecated(
    "use v2.SelfVerificationWizardView",
    ReplaceWith("de.taldevel.trixnity.messenger.compose.view.verification.v2.SelfVerificationWizardView")
)
interface SelfVerificationWizardView {

    @Composable
    fun create(selfVerificationViewModel: SelfVerificationViewModel, showHelpScreen: Boolean)
}
