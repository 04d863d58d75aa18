/*
 * Picks the self-verification wizard steps from the feature flags. With enableNewAccountWizard
 * set, the list holds only the v2 method-selection step; otherwise it holds the six legacy steps.
 */
package de.taldevel.trixnity.messenger.compose.view.verification

import de.taldevel.trixnity.messenger.MatrixMessengerConfiguration

class SelfVerificationWizardStepListImpl(features: MatrixMessengerConfiguration.Features) : SelfVerificationWizardStepList {
    /**
     * The list is evaluated once, when the instance is built, so later flag changes have no
     * effect. The legacy order is help, methods, recovery key, passphrase, reset confirmation,
     * then verification confirmation.
     */
    override val steps: List<SelfVerificationWizardStep> =
        if (features.enableNewAccountWizard) listOf(
            SelfVerificationWizardStep.V2.SelfVerificationWizardMethodSelection
        ) else listOf(
            SelfVerificationWizardStep.SelfVerificationWizardHelp,
            SelfVerificationWizardStep.SelfVerificationWizardMethods,
            SelfVerificationWizardStep.SelfVerificationWizardRecoveryKey,
            SelfVerificationWizardStep.SelfVerificationWizardPassphrase,
            SelfVerificationWizardStep.SelfVerificationWizardResetRecoveryKeyConfirmation,
            SelfVerificationWizardStep.SelfVerificationWizardVerificationConfirmation
        )
}
