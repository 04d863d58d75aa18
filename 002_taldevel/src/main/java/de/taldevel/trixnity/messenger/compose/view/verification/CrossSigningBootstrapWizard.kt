/*
 * Guides the user through a three-step wizard that creates a recovery key with a
 * CrossSigningBootstrapViewModel, shows that key, and then waits for the process to finish. Every
 * step reads the view model's state flows through collectAsState, so the view model alone decides
 * what each step shows. The first step's button calls startCrossSigningBootstrap. When recoveryKey
 * becomes non-null, the wizard moves on by itself to the key step. That step's Next button stays
 * disabled until recoveryKeyCopied is true, and the last step just suspends in
 * awaitBootstrapFinished.
 */
package de.taldevel.trixnity.messenger.compose.view.verification

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.CloseMessengerButton
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.common.LargeSpacer
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardImage
import de.taldevel.trixnity.messenger.compose.view.common.wizard.Wizard
import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardNavigationButton
import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardSection
import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardStep
import de.taldevel.trixnity.messenger.compose.view.form.rememberHiddenRegistrationForm
import de.taldevel.trixnity.messenger.compose.view.form.HiddenRegistrationForm
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSelectionContainer
import de.taldevel.trixnity.messenger.trixnity_messenger_compose_view.generated.resources.Res
import de.taldevel.trixnity.messenger.trixnity_messenger_compose_view.generated.resources.recoverykey
import de.taldevel.trixnity.messenger.trixnity_messenger_compose_view.generated.resources.vault
import de.taldevel.trixnity.messenger.util.ClipboardHandler
import de.taldevel.trixnity.messenger.viewmodel.verification.CrossSigningBootstrapViewModel
import kotlinx.coroutines.launch

/**
 * Step identifiers passed as the id of each WizardStep below, one per step, in wizard order.
 */
const val RECOVERY_KEY_EXPLANATION = "RECOVERY_KEY_EXPLANATION"
const val RECOVERY_KEY = "RECOVERY_KEY"
const val FINISHED = "FINISHED"

@Composable
fun CrossSigningBootstrapWizard(crossSigningBootstrapViewModel: CrossSigningBootstrapViewModel) {
    val i18n = DI.get<I18nView>()
    // The step list is remembered and keyed on the view model and i18n. The lambdas inside capture
    // both, so the list is rebuilt only when one of them changes, and no step keeps a stale
    // instance.
    val wizardSteps = remember(crossSigningBootstrapViewModel, i18n) {
        listOf(
            WizardStep(id = RECOVERY_KEY_EXPLANATION, title = { i18n.bootstrapRecoveryKeyExplanationTitle() },
                content = { boxWithConstraintsScope ->
                    val isBootstrapRunning = crossSigningBootstrapViewModel.isBootstrapRunning.collectAsState().value
                    val error = crossSigningBootstrapViewModel.error.collectAsState().value
                    WizardSection {
                        Text(text = i18n.bootstrapRecoveryKeyExplanation1())
                        Text(text = i18n.bootstrapRecoveryKeyExplanation2())
                        WizardImage(
                            resource = Res.drawable.vault,
                            contentDescription = i18n.bootstrapVault(),
                            contentWidth = 300.dp,
                            boxWithConstraintsScope
                        )
                        // The error view appears only while the view model's error is non-null. It
                        // sits above the progress row, so both can show at once.
                        error?.let { ErrorView(error) }
                        // While the bootstrap runs, a label and a small spinner replace any
                        // action. The create button in additionalButton is hidden for the same
                        // condition.
                        if (isBootstrapRunning) {
                            Row {
                                // The weighted spacer takes the free width, which pushes the label
                                // and spinner to the end of the row.
                                Spacer(Modifier.weight(1f))
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(i18n.bootstrapRecoveryKeyVaultCreation())
                                    Spacer(Modifier.size(20.dp))
                                    ThemedProgressIndicator(
                                        style = MaterialTheme.components.extraSmallCircularProgressIndicator
                                    )
                                }
                            }
                        }
                    }
                }, additionalButton = {
                    val isBootstrapRunning = crossSigningBootstrapViewModel.isBootstrapRunning.collectAsState().value
                    val recoveryKey = crossSigningBootstrapViewModel.recoveryKey.collectAsState().value
                    if (!isBootstrapRunning && recoveryKey == null) {
                        // This button shows only when no bootstrap is running and no key exists
                        // yet. Once the call starts it is hidden, so it cannot be pressed again
                        // during the run or after a key has arrived.
                        ThemedButton(
                            { crossSigningBootstrapViewModel.startCrossSigningBootstrap() },
                            style = MaterialTheme.components.primaryButton
                        ) {
                            Text(i18n.bootstrapRecoveryKeyCreateVault())
                        }
                    }
                }, nextButton = {
                    WizardNavigationButton.Custom {
                        // This custom next button draws nothing visible. It only watches
                        // recoveryKey so it can advance the wizard on its own.
                        val recoveryKey = crossSigningBootstrapViewModel.recoveryKey.collectAsState().value
                        // Keyed on recoveryKey, this effect restarts each time the key changes. A
                        // change from null to a key string calls next() once, and while the key is
                        // null nothing happens.
                        LaunchedEffect(recoveryKey) {
                            if (recoveryKey != null) next()
                        }
                    }
                }),
            WizardStep(id = RECOVERY_KEY, title = { i18n.bootstrapRecoveryKeyTitle() },
                content = {
                    val recoveryKey = crossSigningBootstrapViewModel.recoveryKey.collectAsState().value
                    val recoveryKeyPart1 = crossSigningBootstrapViewModel.recoveryKeyPart1.collectAsState().value
                    val recoveryKeyPart2 = crossSigningBootstrapViewModel.recoveryKeyPart2.collectAsState().value
                    val copiedToClipBoard = remember { mutableStateOf(false) }
                    val recoveryKeyCopied = crossSigningBootstrapViewModel.recoveryKeyCopied.collectAsState().value
                    val hiddenRegistrationForm = rememberHiddenRegistrationForm()
                    WizardSection {
                        // The handling text, the warning, and the bold "only once" notice come
                        // before the key, so they are read before the key appears.
                        Text(text = i18n.bootstrapRecoveryKeyHandling())

                        Text(text = i18n.bootstrapRecoveryKeyWarning())
                        // The warning icon and the attention text sit centred together in one
                        // full-width row, both tinted with the theme's error colour.
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                            Icon(
                                Icons.Default.Warning,
                                i18n.commonWarning(),
                                Modifier.padding(end = 10.dp),
                                MaterialTheme.colorScheme.error
                            )
                            Text(
                                text = i18n.bootstrapRecoveryKeyAttention(),
                                color = MaterialTheme.colorScheme.error,
                                style = MaterialTheme.typography.titleMedium
                            )
                        }
                        Text(text = i18n.bootstrapRecoveryKeyOnlyOnce(), fontWeight = FontWeight.Bold)
                        // The image, the key and the copy button sit in a FlowRow, so they wrap
                        // onto separate lines when the width is too small for all three.
                        FlowRow(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalArrangement = Arrangement.Center
                        ) {
                            WizardImage(
                                resource = Res.drawable.recoverykey,
                                contentDescription = i18n.bootstrapRecoveryKey(),
                                contentWidth = 60.dp
                            )
                            LargeSpacer()
                            // weight(1f) inside the FlowRow gives the key column whatever width is
                            // left in its line. The selection container lets the user select and
                            // copy the key text by hand.
                            ThemedSelectionContainer(
                                MaterialTheme.components.selectionOnSurface,
                                Modifier.weight(1f)
                            ) {
                                Column {
                                    // The two halves come from separate view model flows and are
                                    // shown in monospace on two lines. A null half shows as empty
                                    // text.
                                    Text(
                                        recoveryKeyPart1 ?: "",
                                        fontFamily = FontFamily.Monospace,
                                        style = MaterialTheme.typography.titleMedium
                                    )
                                    Spacer(Modifier.size(15.dp))
                                    Text(
                                        recoveryKeyPart2 ?: "",
                                        fontFamily = FontFamily.Monospace,
                                        style = MaterialTheme.typography.titleMedium
                                    )
                                }
                            }
                            Spacer(Modifier.size(40.dp))
                            Tooltip({ Text(i18n.bootstrapRecoveryKeyCopyToClipboard()) }) {
                                Column(Modifier.width(IntrinsicSize.Min)) {
                                    // setText is called from a coroutine, so the click handler
                                    // launches it in a scope tied to this composition instead of
                                    // blocking the UI.
                                    val scope = rememberCoroutineScope()
                                    val di = DI.current
                                    Button(
                                        onClick = {
                                            scope.launch {
                                                // The full recoveryKey is copied, not the two
                                                // display halves. A null key copies an empty string.
                                                di.get<ClipboardHandler>().setText(recoveryKey ?: "")
                                                // The flag is set only after setText returns. If
                                                // setText throws, the "copied" label stays hidden.
                                                // This flag is local UI state and separate from the
                                                // view model's recoveryKeyCopied.
                                                copiedToClipBoard.value = true
                                            }
                                        },
                                        modifier = Modifier.buttonPointerModifier()
                                    ) {
                                        Icon(
                                            Icons.AutoMirrored.Filled.Assignment,
                                            i18n.bootstrapRecoveryKeyCopyToClipboard()
                                        )
                                    }
                                    // Once set, copiedToClipBoard is never reset here, so the
                                    // "copied" label stays visible for the rest of this step's
                                    // composition.
                                    AnimatedVisibility(copiedToClipBoard.value) {
                                        Text(
                                            i18n.commonCopied(),
                                            Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
                                                .background(MaterialTheme.colorScheme.primary),
                                            color = MaterialTheme.colorScheme.onPrimary,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                }
                            }
                        }
                        Spacer(Modifier.size(40.dp))
                        // Clicking anywhere on the row does the same as ticking the checkbox. Both
                        // handlers call confirmRecoveryKeyCopied with the current key.
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .clickable(onClick = {
                                    confirmRecoveryKeyCopied(
                                        hiddenRegistrationForm,
                                        crossSigningBootstrapViewModel,
                                        recoveryKey
                                    )
                                }),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The box's checked state comes from the view model's
                            // recoveryKeyCopied, not from local state. It shows as ticked only
                            // after the view model updates that flow. The handler ignores the new
                            // checked value it receives.
                            Checkbox(checked = recoveryKeyCopied, onCheckedChange = {
                                confirmRecoveryKeyCopied(
                                    hiddenRegistrationForm,
                                    crossSigningBootstrapViewModel,
                                    recoveryKey
                                )
                            })
                            Spacer(Modifier.size(10.dp))
                            Text(text = i18n.bootstrapRecoveryKeySafe())
                        }
                    }
                }, additionalButton = {
                    CloseMessengerButton(crossSigningBootstrapViewModel::close)
                }, nextButton = {
                    WizardNavigationButton.Standard(
                        enabled = { crossSigningBootstrapViewModel.recoveryKeyCopied.collectAsState().value }
                    )
                }),
            WizardStep(id = FINISHED, title = { i18n.bootstrapFinished() },
                content = {
                    LaunchedEffect(Unit) {
                        // LaunchedEffect(Unit) starts once when the FINISHED step enters
                        // composition and suspends until awaitBootstrapFinished returns. The step
                        // has no visible content of its own.
                        awaitBootstrapFinished(crossSigningBootstrapViewModel)
                    }
                })
        )
    }

    // The fixed wizardId string is passed to Wizard together with the remembered steps. The steps
    // run in list order: explanation, key, finished.
    Wizard(
        wizardSteps = wizardSteps,
        wizardId = "CrossSigningBootstrapWizard",
    )
}

/**
 * Sends the recovery key to a hidden registration form, then tells the view model that the key was
 * saved. Both the row click and the checkbox use this function.
 */
private fun confirmRecoveryKeyCopied(
    hiddenRegistrationForm: HiddenRegistrationForm,
    crossSigningBootstrapViewModel: CrossSigningBootstrapViewModel,
    recoveryKey: String?
) {
    // The form gets the account's localpart with a fixed suffix as its name and the key as its
    // value. For localpart "user1", the name becomes "user1 (Recovery Key)". A null key is
    // submitted as an empty string.
    hiddenRegistrationForm.submit(
        "${crossSigningBootstrapViewModel.userId.localpart} (Recovery Key)",
        recoveryKey ?: ""
    )
    // The form is submitted before the confirmation. The view model is marked as copied only after
    // the key has been passed on, and that confirmation is what enables the Next button.
    crossSigningBootstrapViewModel.confirmRecoveryKeyCopied()
}
