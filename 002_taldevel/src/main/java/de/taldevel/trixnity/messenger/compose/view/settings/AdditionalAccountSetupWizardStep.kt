/*
 * Contract for building an extra wizard step from a view model and an account setup step.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardStep

interface AdditionalAccountSetupWizardStep {
    fun <T : Any> create(viewModel: T, step: AccountSetupWizardStep): WizardStep
}
