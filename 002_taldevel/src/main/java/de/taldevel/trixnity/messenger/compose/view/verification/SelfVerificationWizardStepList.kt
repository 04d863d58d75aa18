/*
 * Contract for supplying the list of self-verification wizard steps.
 */
package de.taldevel.trixnity.messenger.compose.view.verification

interface SelfVerificationWizardStepList {
    val steps: List<SelfVerificationWizardStep>
}
