/*
 * Builds the account setup wizard as a Compose screen. The entry composable reads an ordered list
 * of step descriptors from dependency injection and turns each one into a WizardStep. Step types
 * it does not know are passed to an injected AdditionalAccountSetupWizardStep. Each private
 * builder wraps one part of AccountSetupViewModel (appearance, notification or privacy settings,
 * verification, closing) in title, content and optional button lambdas. Settings are read from the
 * view models' StateFlows with collectAsState, and every switch calls a toggle back on the same
 * view model.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.MatrixMessengerConfiguration
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.SmallSpacer
import de.taldevel.trixnity.messenger.compose.view.common.wizard.Wizard
import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardNavigationButton
import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardStep
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItemSwitch
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountSetupRouter
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountSetupViewModel

/**
 * The wrapper's view model is shared by every step, so all steps read and change the same account
 * setup state.
 */
@Composable
fun AccountSetupWizard(showAccountBootstrapWrapper: AccountSetupRouter.Wrapper.ShowAccountSetup) {
    val i18n = get<I18nView>()
    val viewModel = showAccountBootstrapWrapper.viewModel
    val additionalWizardSteps = get<AdditionalAccountSetupWizardStep>()
    val setupSteps = get<AccountSetupWizardStepList>().steps
    // Keyed on the view model, the extension, the step list and i18n, so the WizardStep list is
    // rebuilt only when one of them changes. Without remember, each recomposition would build new
    // step objects and new lambdas.
    val wizardSteps = remember(viewModel, additionalWizardSteps, setupSteps, i18n) {
        // The mapping keeps the configured order and yields exactly one WizardStep per descriptor.
        // For example, [ExplanationStep, PrivacySettingsStep, a custom step] gives three steps in
        // that order, and the third comes from additionalWizardSteps.create.
        val mappers = setupSteps.map { step ->
            when (step) {
                is AccountSetupWizardStep.ExplanationStep -> wizardStepExplanation(viewModel, step, i18n)
                is AccountSetupWizardStep.AccessibilityStep -> wizardStepAccessibility(viewModel, step, i18n)
                is AccountSetupWizardStep.NotificationSettingsStep -> wizardStepNotification(viewModel, step, i18n)
                is AccountSetupWizardStep.ConfirmationStep -> wizardStepConfirmation(viewModel, step, i18n)
                is AccountSetupWizardStep.PrivacySettingsStep -> wizardStepPrivacy(viewModel, step, i18n)
                is AccountSetupWizardStep.VerificationStep -> wizardStepVerification(viewModel, step, i18n)
                is AccountSetupWizardStep.V2.SettingsStep -> wizardStepSettingsV2(viewModel, step, i18n)
                is AccountSetupWizardStep.V2.DeviceVerificationStep -> wizardStepVerificationV2(viewModel, step, i18n)

                else -> additionalWizardSteps.create(viewModel, step)
            }
        }
        mappers
    }
    // The fixed wizardId "AccountSetupWizard" is what Wizard receives to identify this wizard.
    Wizard(
        wizardSteps = wizardSteps,
        wizardId = "AccountSetupWizard",
    )
}

/**
 * The title is a composable lambda, so it follows displayName as the flow emits new values.
 */
private fun wizardStepExplanation(
    viewModel: AccountSetupViewModel,
    step: AccountSetupWizardStep,
    i18n: I18nView
): WizardStep {
    // While displayName is null the title is an empty string, never "Welcome null". Once it holds
    // "Alex", the title becomes the welcome text followed by " Alex".
    return WizardStep(
        id = step.stepId,
        title = {
            val displayName by viewModel.displayName.collectAsState()
            if (displayName != null) i18n.commonWelcome() + " $displayName" else ""
        },
        content = {
            Text(i18n.accountSetupWizardExplanationMessage())
        }
    )
}

private fun wizardStepAccessibility(
    viewModel: AccountSetupViewModel,
    step: AccountSetupWizardStep,
    i18n: I18nView
): WizardStep {
    return WizardStep(
        id = step.stepId,
        title = { i18n.commonAccessibility() },
        content = {
            Column {
                // All four appearance settings are collected up front, before any branch, so the
                // states are read on every composition even when a switch is hidden.
                val isHighContrast by viewModel.appearanceSettingsViewModel.isHighContrast.collectAsState()
                val isFocusHighlighting by viewModel.appearanceSettingsViewModel.isFocusHighlighting.collectAsState()
                val canToggleSystemFont by viewModel.appearanceSettingsViewModel.canToggleSystemFont.collectAsState()
                val isSystemFont by viewModel.appearanceSettingsViewModel.isSystemFont.collectAsState()

                // The size control comes first, then a 15 dp gap, then the switches.
                AppearanceSettingsSize(viewModel.appearanceSettingsViewModel)
                Spacer(Modifier.height(15.dp))
                // Each onChange lambda is remembered with the view model as key, so its identity
                // stays stable across recompositions. Flipping a switch only calls the toggle; the
                // new value reaches the UI through the collected state.
                ThemedListItemSwitch(
                    style = MaterialTheme.components.settingsItem,
                    headlineContent = { Text(i18n.appearanceHighContrastHeading()) },
                    supportingContent = { Text(i18n.appearanceHighContrastExplanation()) },
                    selected = isHighContrast,
                    onChange = remember(viewModel) { { viewModel.appearanceSettingsViewModel.toggleHighContrast() } },
                )
                ThemedListItemSwitch(
                    style = MaterialTheme.components.settingsItem,
                    headlineContent = { Text(i18n.appearanceFocusHighlightingHeading()) },
                    supportingContent = { Text(i18n.appearanceFocusHighlightingExplanation()) },
                    selected = isFocusHighlighting,
                    onChange = remember(viewModel) { { viewModel.appearanceSettingsViewModel.toggleFocusHighlighting() } },
                )
                // The system font switch is shown only while canToggleSystemFont is true, so the
                // row appears or vanishes as that flow changes.
                if (canToggleSystemFont) {
                    ThemedListItemSwitch(
                        style = MaterialTheme.components.settingsItem,
                        headlineContent = { Text(i18n.appearanceSystemFontHeading()) },
                        supportingContent = { Text(i18n.appearanceSystemFontExplanation()) },
                        selected = isSystemFont,
                        onChange = remember(viewModel) { { viewModel.appearanceSettingsViewModel.toggleSystemFont() } },
                    )
                }
            }
        }
    )
}

private fun wizardStepNotification(
    viewModel: AccountSetupViewModel,
    step: AccountSetupWizardStep,
    i18n: I18nView
): WizardStep {
    // The notification view model is read once, when the step is built, not on each composition.
    val notificationSettingsViewModel = viewModel.notificationSettingsViewModel
    return WizardStep(
        id = step.stepId,
        title = { i18n.commonNotifications() },
        content = {
            Column {
                // Device-level notification settings come first, then account-level ones, with a
                // small spacer between them.
                DeviceNotificationSettings(notificationSettingsViewModel)
                SmallSpacer()
                AccountNotificationSettings(notificationSettingsViewModel)
            }
        }
    )
}

/**
 * This is the final step. Its next button is replaced by a primary Confirm button.
 */
private fun wizardStepConfirmation(
    viewModel: AccountSetupViewModel,
    step: AccountSetupWizardStep,
    i18n: I18nView
): WizardStep {
    return WizardStep(
        id = step.stepId,
        title = { i18n.accountSetupWizardFinishSetupTitle() },
        content = {
            Text(i18n.accountSetupWizardFinishSetup())
        },
        nextButton = {
            WizardNavigationButton.Custom {
                ThemedButton(
                    style = MaterialTheme.components.primaryButton,
                    onClick = remember(viewModel) {
                        {
                            // Confirming calls closeAccountSetup on the view model; the button
                            // does not go to another wizard step.
                            viewModel.closeAccountSetup()
                        }
                    }
                ) {
                    Text(i18n.commonConfirm())
                }
            }
        }
    )
}

private fun wizardStepPrivacy(
    viewModel: AccountSetupViewModel,
    step: AccountSetupWizardStep,
    i18n: I18nView
): WizardStep {
    // All privacy switches read from and toggle on this single privacy settings view model.
    val privacy = viewModel.privacySettingsViewModel
    return WizardStep(
        id = step.stepId,
        title = { i18n.privacyTitle() },
        content = {
            val di = DI.current
            val publicPresence by privacy.presenceIsPublic.collectAsState()
            val publicTyping by privacy.typingIsPublic.collectAsState()
            val publicRead by privacy.readMarkerIsPublic.collectAsState()
            val redactWarning by privacy.redactionWarningIsEnabled.collectAsState()
            val canBlockInvites by privacy.canBlockInvites.collectAsState()
            val blockInvites by privacy.blockInvites.collectAsState()

            Column {
                // The presence explanation needs the app name. It is fetched from the
                // configuration through the di captured from DI.current while the content is
                // composing.
                ThemedListItemSwitch(
                    style = MaterialTheme.components.settingsItem,
                    headlineContent = { Text(i18n.privacyPresenceIsPublic()) },
                    supportingContent = {
                        Text(
                            i18n.privacyPresenceIsPublicExplanation(
                                di.get<MatrixMessengerConfiguration>().appName,
                            ),
                        )
                    },
                    selected = publicPresence,
                    onChange = remember(privacy) { { privacy.togglePresenceIsPublic() } },
                )
                ThemedListItemSwitch(
                    style = MaterialTheme.components.settingsItem,
                    headlineContent = { Text(i18n.privacyReadMarkerIsPublic()) },
                    supportingContent = { Text(i18n.privacyReadMarkerIsPublicExplanation()) },
                    selected = publicRead,
                    onChange = remember(privacy) { { privacy.toggleReadMarkerIsPublic() } },
                )
                ThemedListItemSwitch(
                    style = MaterialTheme.components.settingsItem,
                    headlineContent = { Text(i18n.privacyTypingIsPublic()) },
                    supportingContent = { Text(i18n.privacyTypingIsPublicExplanation()) },
                    selected = publicTyping,
                    onChange = remember(privacy) { { privacy.toggleTypingIsPublic() } },
                )
                ThemedListItemSwitch(
                    style = MaterialTheme.components.settingsItem,
                    headlineContent = { Text(i18n.redactionWarningSettingTitle()) },
                    supportingContent = { Text(i18n.redactionWarningSettingDescription()) },
                    selected = redactWarning,
                    onChange = remember(privacy) { { privacy.toggleRedactionWarningIsEnabled() } },
                )
                // The block-invites switch is shown only while canBlockInvites is true. Its value
                // is collected anyway, like the others.
                if (canBlockInvites) {
                    ThemedListItemSwitch(
                        style = MaterialTheme.components.settingsItem,
                        headlineContent = { Text(i18n.blockInvitesSettingTitle()) },
                        supportingContent = { Text(i18n.blockInvitesSettingDescription()) },
                        selected = blockInvites,
                        onChange = remember(privacy) { { privacy.toggleBlockInvites() } },
                    )
                }
            }
        }
    )
}

/**
 * This step has no visible content. It starts verification and then moves the wizard based on the
 * result.
 */
private fun wizardStepVerification(
    viewModel: AccountSetupViewModel,
    step: AccountSetupWizardStep,
    i18n: I18nView
): WizardStep {
    val verification = viewModel.completedVerification
    return WizardStep(
        id = step.stepId,
        title = { i18n.deviceVerification() },
        content = {
            LaunchedEffect(Unit) {
                // Keyed on Unit, so showDeviceVerification runs once each time the content enters
                // composition, not on every recomposition.
                viewModel.showDeviceVerification()
            }
        },
        nextButton = {
            WizardNavigationButton.Custom {
                // The next button slot draws nothing. It only watches completedVerification to
                // drive navigation.
                val verificationState by verification.collectAsState()
                // When the state changes to false, the wizard jumps to the last step.
                LaunchedEffect(verificationState) {
                    if (verificationState == false) navigateToLastStep()
                }
            }
        },
        backButton = {
            WizardNavigationButton.Custom {
                // The back slot likewise draws nothing and watches the same flow.
                val verificationState by verification.collectAsState()
                LaunchedEffect(verificationState) {
                    // When the state is true, the wizard also jumps to the last step. So either a
                    // false or a true result ends at the final step, and while the state is
                    // neither, nothing happens.
                    if (verificationState == true) navigateToLastStep()
                }
            }
        },
    )
}

private fun wizardStepSettingsV2(
    viewModel: AccountSetupViewModel,
    step: AccountSetupWizardStep,
    i18n: I18nView
): WizardStep {
    // Unlike the other builders, this step sets a subtitle and hands its whole body to
    // AccountSetupWizardStep(viewModel).
    return WizardStep(
        id = step.stepId,
        title = { i18n.commonWelcome() },
        subTitle = {
            "${i18n.commonAccount()}: ${viewModel.initialSettingsSetupViewModel.account}"
        },
        content = {
            AccountSetupWizardStep(viewModel)
        },
    )
}

private fun wizardStepVerificationV2(
    viewModel: AccountSetupViewModel,
    step: AccountSetupWizardStep,
    i18n: I18nView
): WizardStep {
    // No button lambdas are given, so this step keeps whatever default navigation WizardStep
    // provides.
    return WizardStep(
        id = step.stepId,
        title = { i18n.deviceVerification() },
        content = {
            LaunchedEffect(Unit) {
                // Keyed on Unit, so deviceVerificationRequired is called once each time the
                // content enters composition.
                viewModel.deviceVerificationRequired()
            }
        },
    )
}
