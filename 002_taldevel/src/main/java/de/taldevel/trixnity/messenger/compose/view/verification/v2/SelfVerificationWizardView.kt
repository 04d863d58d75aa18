/*
 * Contract for drawing the self-verification wizard; SelfVerificationWizard gets an implementation
 * through DI and calls create.
 */
package de.taldevel.trixnity.messenger.compose.view.verification.v2

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.verification.v2.SelfVerificationViewModel

interface SelfVerificationWizardView {
    @Composable
    fun create(selfVerificationViewModel: SelfVerificationViewModel)
}
