/*
 * Entry points for the self-verification wizard: the composable passes the view model to whichever
 * SelfVerificationWizardView DI supplies, and a helper builds the method-selection wizard step.
 */
package de.taldevel.trixnity.messenger.compose.view.verification.v2

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardStep
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.verification.SelfVerificationWizardStep
import de.taldevel.trixnity.messenger.viewmodel.verification.v2.SelfVerificationViewModel

@Composable
fun SelfVerificationWizard(selfVerificationViewModel: SelfVerificationViewModel) {
    // This lookup runs each time the composable executes, and the bound implementation decides how
    // the wizard looks.
    val selfVerificationWizardView = DI.get<SelfVerificationWizardView>()
    selfVerificationWizardView.create(selfVerificationViewModel)
}

internal fun selfVerificationWizardMethodSelectionStep(
    viewModel: SelfVerificationViewModel,
    step: SelfVerificationWizardStep,
    i18n: I18nView,
): WizardStep {
    // Title and subtitle are lambdas that are evaluated when the step renders, and the subtitle
    // reads "<account label>: <userId>".
    return WizardStep(
        id = step.stepId,
        title = { i18n.deviceVerification() },
        subTitle = { "${i18n.commonAccount()}: ${viewModel.userId}" },
        content = { SelfVerificationSteps(viewModel) },
    )
}
