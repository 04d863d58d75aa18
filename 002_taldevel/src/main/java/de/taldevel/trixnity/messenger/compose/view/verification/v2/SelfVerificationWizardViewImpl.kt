/*
 * Builds the self-verification wizard from the step list that get supplies, keeping only the steps
 * it knows and turning each into a page for Wizard. One hidden registration form is remembered and
 * provided to all pages through a composition local.
 */
package de.taldevel.trixnity.messenger.compose.view.verification.v2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import de.taldevel.trixnity.messenger.compose.view.common.wizard.Wizard
import de.taldevel.trixnity.messenger.compose.view.form.LocalHiddenRegistrationForm
import de.taldevel.trixnity.messenger.compose.view.form.rememberHiddenRegistrationForm
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.verification.SelfVerificationWizardStep
import de.taldevel.trixnity.messenger.compose.view.verification.SelfVerificationWizardStepList
import de.taldevel.trixnity.messenger.viewmodel.verification.v2.SelfVerificationViewModel

internal class SelfVerificationWizardViewImpl : SelfVerificationWizardView {
    @Composable
    override fun create(selfVerificationViewModel: SelfVerificationViewModel) {
        val i18n = get<I18nView>()
        val stepList = get<SelfVerificationWizardStepList>()
        val steps = stepList.steps
        val hiddenRegistrationForm = rememberHiddenRegistrationForm()
        // Pages are rebuilt only when the view model or i18n changes; steps is not a key, so a new
        // step list keeps the old pages until one of those changes.
        val wizardSteps = remember(selfVerificationViewModel, i18n) {
            // mapNotNull drops every step except method selection, so a list of only other steps
            // yields no pages.
            steps.mapNotNull { step: SelfVerificationWizardStep ->
                when (step) {
                    SelfVerificationWizardStep.V2.SelfVerificationWizardMethodSelection ->
                        selfVerificationWizardMethodSelectionStep(
                            selfVerificationViewModel, step, i18n
                        )

                    else -> null
                }
            }
        }
        CompositionLocalProvider(LocalHiddenRegistrationForm provides hiddenRegistrationForm) {
            Wizard(wizardSteps, wizardId = "SelfVerificationWizard")
        }
    }
}
