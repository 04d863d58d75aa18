package de.taldevel.trixnity.messenger.compose.view.verification

/** A step of the self-verification wizard; its id names the step in the wizard. */
sealed interface SelfVerificationWizardStep {
    val stepId: String

    data object SelfVerificationWizardHelp : SelfVerificationWizardStep { override val stepId = "SELF_VERIFICATION_HELP" }
    data object SelfVerificationWizardMethods : SelfVerificationWizardStep { override val stepId = "SELF_VERIFICATION_METHODS" }
    data object SelfVerificationWizardRecoveryKey : SelfVerificationWizardStep { override val stepId = "SELF_VERIFICATION_RECOVERY_KEY" }
    data object SelfVerificationWizardPassphrase : SelfVerificationWizardStep { override val stepId = "SELF_VERIFICATION_PASSPHRASE" }
    data object SelfVerificationWizardResetRecoveryKeyConfirmation : SelfVerificationWizardStep {
        override val stepId = "SELF_VERIFICATION_RESET_RECOVERY_KEY_CONFIRMATION"
    }
    data object SelfVerificationWizardVerificationConfirmation : SelfVerificationWizardStep {
        override val stepId = "SELF_VERIFICATION_VERIFICATION_CONFIRMATION"
    }

    /** The new account wizard's single step: choosing a method and verifying on one page. */
    sealed interface V2 : SelfVerificationWizardStep {
        data object SelfVerificationWizardMethodSelection : V2 { override val stepId = "SELF_VERIFICATION_V2_METHOD_SELECTION" }
    }
}
