package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.MatrixMessengerConfiguration
import de.taldevel.trixnity.messenger.compose.view.common.MiddleSpacer
import de.taldevel.trixnity.messenger.viewmodel.settings.AccountSetupViewModel

/** A step of the setup of a new account; its id names the step in the wizard. */
sealed interface AccountSetupWizardStep {
    val stepId: String

    data object ExplanationStep : AccountSetupWizardStep { override val stepId = "ACCOUNT_SETUP_EXPLANATION" }
    data object AccessibilityStep : AccountSetupWizardStep { override val stepId = "ACCOUNT_SETUP_ACCESSIBILITY" }
    data object NotificationSettingsStep : AccountSetupWizardStep { override val stepId = "ACCOUNT_SETUP_NOTIFICATIONS" }
    data object PrivacySettingsStep : AccountSetupWizardStep { override val stepId = "ACCOUNT_SETUP_PRIVACY" }
    data object VerificationStep : AccountSetupWizardStep { override val stepId = "ACCOUNT_SETUP_VERIFICATION" }
    data object ConfirmationStep : AccountSetupWizardStep { override val stepId = "ACCOUNT_SETUP_CONFIRMATION" }

    /** The steps of the new account wizard: all settings on one page, then the device verification. */
    sealed interface V2 : AccountSetupWizardStep {
        data object SettingsStep : V2 { override val stepId = "ACCOUNT_SETUP_V2_SETTINGS" }
        data object DeviceVerificationStep : V2 { override val stepId = "ACCOUNT_SETUP_V2_DEVICE_VERIFICATION" }
    }
}

/** The steps of the account setup, in order; bound in DI. */
interface AccountSetupWizardStepList {
    val steps: List<AccountSetupWizardStep>
}

/** The new account wizard's two steps when the feature is on, the six single steps otherwise. */
class AccountSetupWizardStepListImpl(features: MatrixMessengerConfiguration.Features) : AccountSetupWizardStepList {
    override val steps: List<AccountSetupWizardStep> =
        if (features.enableNewAccountWizard) listOf(
            AccountSetupWizardStep.V2.SettingsStep,
            AccountSetupWizardStep.V2.DeviceVerificationStep,
        ) else listOf(
            AccountSetupWizardStep.ExplanationStep,
            AccountSetupWizardStep.AccessibilityStep,
            AccountSetupWizardStep.NotificationSettingsStep,
            AccountSetupWizardStep.PrivacySettingsStep,
            AccountSetupWizardStep.VerificationStep,
            AccountSetupWizardStep.ConfirmationStep,
        )
}

/**
 * The settings page of the new account wizard: appearance and notifications of the account (the appearance screen's
 * parts, as the wizard's page scrolls itself).
 */
@Composable
fun AccountSetupWizardStep(viewModel: AccountSetupViewModel) {
    Column {
        AppearanceSettingsTheme(viewModel.appearanceSettingsViewModel)
        MiddleSpacer()
        AppearanceSettingsSize(viewModel.appearanceSettingsViewModel)
        MiddleSpacer()
        DeviceNotificationSettings(viewModel.notificationSettingsViewModel)
        MiddleSpacer()
        AccountNotificationSettings(viewModel.notificationSettingsViewModel)
    }
}
