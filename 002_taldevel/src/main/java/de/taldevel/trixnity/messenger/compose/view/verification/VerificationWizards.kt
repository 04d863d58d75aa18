/*
 * Composables for two verification screens. DeviceVerificationWizard collects the view model's
 * step flow and draws one layout per step. Each button's action is produced by passing that step's
 * own view model to a DeviceVerificationSwitch function, and that function's result becomes the
 * click handler. RedoSelfVerificationWizard shows the account and offers cancelling or creating
 * new keys through its view model. The private StepButton and StepResult give the buttons and end
 * states one shared look.
 */
package de.taldevel.trixnity.messenger.compose.view.verification

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.common.LoadingSpinner
import de.taldevel.trixnity.messenger.compose.view.common.MiddleSpacer
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.verification.RedoSelfVerificationViewModel
import de.taldevel.trixnity.messenger.viewmodel.verification.VerificationViewModel
import de.taldevel.trixnity.messenger.viewmodel.verification.VerificationViewModel.Step

/** The verification of another device of the user, as the verification view model runs it: its current step. */
@Composable
fun DeviceVerificationWizard(viewModel: VerificationViewModel) {
    val i18n = get<I18nView>()
    // Collected as state, so each new step recomposes the wizard and swaps the layout below the
    // title.
    val step by viewModel.step.collectAsState()
    // Title and step content form one column centered in the full space.
    Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
        Text(i18n.deviceVerification(), style = MaterialTheme.typography.titleLarge)
        MiddleSpacer()
        // The when switches on a local copy because a delegated property cannot be smart cast.
        // Binding current lets each branch read its step's viewModel. The DeviceVerificationSwitch
        // functions in the branches run during composition, and what they return is used as the
        // onClick.
        when (val current = step) {
            // Null means no step has arrived yet, so a spinner stands in for the buttons.
            null -> LoadingSpinner()
            is Step.Request -> StepButton(i18n.commonNext(), DeviceVerificationSwitchVerificationStepRequestNext(current.viewModel))
            is Step.AcceptSasStart -> StepButton(i18n.commonAccept(), DeviceVerificationSwitchAcceptSasStart(current.viewModel))
            is Step.Compare -> {
                Text(i18n.verificationCompareEmojis())
                MiddleSpacer()
                Row {
                    // Each entry is destructured into an emoji and its name, giving one column per
                    // pair in a single row.
                    current.viewModel.emojis.forEach { (emoji, name) ->
                        Column(Modifier.padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(emoji, style = MaterialTheme.typography.headlineLarge)
                            Text(name)
                        }
                    }
                }
                // The numbers are joined with single spaces, so decimals of 1234, 5678 and 9012
                // read "1234 5678 9012".
                Text(current.viewModel.decimals.joinToString(" "))
                MiddleSpacer()
                // The no-match button comes first and the match button second. Each gets the
                // compare step's own view model.
                Row {
                    StepButton(i18n.verificationCompareNoMatch(), DeviceVerificationSwitchVerificationStepCompareDecline(current.viewModel))
                    StepButton(i18n.verificationCompareMatch(), DeviceVerificationSwitchVerificationStepCompareAccept(current.viewModel))
                }
            }
            is Step.Cancelled -> StepResult(
                "${i18n.verificationCancelled(i18n.deviceVerification())}. ${current.viewModel.reason}",
                DeviceVerificationSwitchVerificationStepCancelledOk(current.viewModel),
            )
            is Step.Rejected ->
                StepResult(i18n.userVerificationNotSuccessful(), DeviceVerificationSwitchVerificationStepRejectedOk(current.viewModel))
            is Step.Success ->
                StepResult(i18n.userVerificationDone(), DeviceVerificationSwitchVerificationStepSuccessOk(current.viewModel))
            is Step.Timeout ->
                StepResult(i18n.verificationTimeout(), DeviceVerificationSwitchVerificationStepTimeoutOk(current.viewModel))
        }
    }
}

/**
 * Every step button in this file uses the primary button style, so only the cancel button in
 * RedoSelfVerificationWizard looks different.
 */
@Composable
private fun StepButton(text: String, onClick: () -> Unit) =
    ThemedButton(onClick, style = MaterialTheme.components.primaryButton) { Text(text) }

/**
 * Layout for the four end states: a message, a spacer, then an OK button that runs the step's own
 * action.
 */
@Composable
private fun StepResult(text: String, ok: () -> Unit) {
    Text(text)
    MiddleSpacer()
    // The OK label is looked up here, so callers pass only the message and the action.
    StepButton(get<I18nView>().commonOk(), ok)
}

/** Verifying this device anew, with new keys, when neither recovery key nor passphrase is at hand. */
@Composable
fun RedoSelfVerificationWizard(viewModel: RedoSelfVerificationViewModel) {
    val i18n = get<I18nView>()
    Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
        Text(i18n.deviceVerification(), style = MaterialTheme.typography.titleLarge)
        // Shows the account label, a colon and a space, then the user id from the view model.
        Text("${i18n.commonAccount()}: ${viewModel.userId}")
        MiddleSpacer()
        Text(i18n.selfVerificationNewKeys())
        MiddleSpacer()
        Row {
            // Method references are bound to this viewModel instance. Cancel uses commonButton, so
            // it is styled unlike the primary button next to it.
            ThemedButton(viewModel::cancel, style = MaterialTheme.components.commonButton) { Text(i18n.commonCancel()) }
            // Creating new keys goes straight to the view model. Nothing here asks for a second
            // confirmation.
            StepButton(i18n.bootstrapRecoveryKeyCreateVault(), viewModel::createNewKeys)
        }
    }
}
