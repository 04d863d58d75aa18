/*
 * Default step factory that supports no step kinds.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardStep

class AdditionalAccountSetupWizardStepImpl : AdditionalAccountSetupWizardStep {
    override fun <T : Any> create(viewModel: T, step: AccountSetupWizardStep): WizardStep {
        // Every call throws, whatever the view model or step, and the message names the step's
        // runtime class.
        throw IllegalArgumentException(
            "Creating an AccountSetupWizard step with ${step::class} is unsupported and requires an implementation"
        )
    }
}
