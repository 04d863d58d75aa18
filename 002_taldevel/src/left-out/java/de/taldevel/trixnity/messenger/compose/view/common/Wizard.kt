/*
 * Shows a multi-step wizard as a full-screen popup, one step at a time, from an ordered list of
 * steps. The current step is held as a saveable id and passed down as a MutableState, so the
 * buttons move through the wizard just by writing a neighbouring id. Previous and next steps are
 * found by list position. Each step's saved state and scroll position are kept under its own id.
 * The button row is built from the step's own button order.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.dialog
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.window.PopupProperties
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import de.taldevel.trixnity.messenger.compose.view.VerticalScrollbar
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.settings.LegalFooter
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedPopup
import de.taldevel.trixnity.messenger.util.BackCallback
import de.taldevel.trixnity.messenger.util.BackHandler

@Composable
fun Wizard(
    wizardSteps: List<WizardStep>,
    useDefaultBackHandler: Boolean = false,
    wizardId: String = "Wizard",
) {
    // The state is keyed by the step list, so passing a list that is not equal to the last one
    // resets the wizard to its first step. An empty list yields "unknown", which matches no step,
    // so the popup is left empty.
    val currentStepId = rememberSaveable(wizardSteps) { mutableStateOf(wizardSteps.getOrNull(0)?.id ?: "unknown") }
    val savableStateHolder = rememberSaveableStateHolder()
    // This is null when the saved id is not in the list, and then nothing is drawn inside the
    // popup.
    val wizardStep = wizardSteps.firstOrNull { it.id == currentStepId.value }
    // On the first step the index is 0 - 1 = -1, and for a null step indexOf gives -1, so the
    // index is -2. In both cases getOrNull gives null and there is no previous step.
    val previousStepId = wizardSteps.getOrNull(wizardSteps.indexOf(wizardStep) - 1)?.id
    val backHandler = get<BackHandler>()

    if (useDefaultBackHandler) {
        // rememberUpdatedState keeps the same State object while updating its lambda, so the
        // remembered callback below stays stable yet always reads the latest previousStepId. On
        // the first step it changes nothing.
        val onBack = rememberUpdatedState { previousStepId?.let { currentStepId.value = it } }
        val backCallback = remember(onBack) {
            BackCallback(
                priority = 1,
            ) {
                onBack.value()
            }
        }
        // The callback is registered while the wizard is shown and unregistered on dispose, or
        // before re-registering if the handler or callback changes.
        DisposableEffect(backHandler, backCallback) {
            backHandler.registerBackCallback(backCallback)
            onDispose {
                backHandler.unregisterBackCallback(backCallback)
            }
        }
    }

    // Dismissal goes through the global back handler, and clicks outside the popup do not dismiss
    // it.
    ThemedPopup(
        onDismissRequest = { backHandler.goBack() },
        properties = PopupProperties(focusable = true, dismissOnBackPress = true, dismissOnClickOutside = false)
    ) {
        if (wizardStep != null) {
            // The saveable state is scoped by step id, so switching back to a step restores its
            // remembered inputs and, through rememberScrollState, its scroll position.
            savableStateHolder.SaveableStateProvider(wizardStep.id) {
                val scrollState = rememberScrollState()
                Surface(
                    modifier = Modifier.fillMaxSize().testTag(wizardId),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    Column(
                        modifier = Modifier.padding(bottom = MaterialTheme.messengerDpConstants.small),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The weight makes this box take all height left over after LegalFooter,
                        // which keeps the footer at the bottom.
                        BoxWithConstraints(
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            contentAlignment = Alignment.Center,
                        ) {
                            WizardContainer(wizardSteps, wizardStep, currentStepId, scrollState)
                        }
                        LegalFooter()
                    }
                }
            }
        }
    }
}


@Composable
private fun BoxWithConstraintsScope.WizardContainer(
    wizardSteps: List<WizardStep>,
    wizardStep: WizardStep,
    currentStep: MutableState<String>,
    scrollState: ScrollState
) {
    val boxWithConstraints = this
    // Windows narrower than 500dp get the small padding, and all others get the large padding.
    val padding = if (boxWithConstraints.maxWidth < 500.dp) MaterialTheme.messengerDpConstants.small else MaterialTheme.messengerDpConstants.large
    // The width is capped at 800dp. The minimum height is the larger of 1200dp and the available
    // height; for example, 700dp available still gives a 1200dp minimum.
    Surface(modifier = Modifier
        .widthIn(max = 800.dp)
        .heightIn(min = max(1200.dp, boxWithConstraints.maxHeight))
        .padding(padding)
        .clip(RoundedCornerShape(MaterialTheme.messengerDpConstants.small))
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The same width rule is applied again as inner padding, inside the outer padding.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(if (boxWithConstraints.maxWidth < 500.dp) MaterialTheme.messengerDpConstants.small else MaterialTheme.messengerDpConstants.large),
                contentAlignment = Alignment.Center,
            ) {
                // Marks the heading, content and buttons as a dialog for accessibility services.
                Column(modifier = Modifier.semantics { dialog() }) {
                    WizardHeading(wizardStep)
                    WizardContent(wizardStep, scrollState, boxWithConstraints)
                    WizardButtons(wizardSteps, wizardStep, currentStep)
                }
            }
            // The scrollbar shares the content's scroll state, so it tracks the scrolling content
            // area at the right edge.
            VerticalScrollbar(
                Modifier.align(Alignment.CenterEnd),
                scrollState,
            )
        }
    }
}

@Composable
private fun WizardHeading(wizardStep: WizardStep) {
    Text(
        wizardStep.title(),
        modifier = Modifier.semantics { heading() },
        style = MaterialTheme.typography.titleLarge
    )
    MiddleSpacer()
}

@Composable
private fun ColumnScope.WizardContent(wizardStep: WizardStep, scrollState: ScrollState, boxWithConstraints: BoxWithConstraintsScope) {
    Surface(
        modifier = Modifier.weight(1f, true)
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            Box(modifier = Modifier.fillMaxSize().verticalScroll(scrollState)) {
                wizardStep.content(boxWithConstraints)
            }
        }
    }
}

@Composable
private fun WizardButtons(
    wizardSteps: List<WizardStep>,
    wizardStep: WizardStep,
    currentStep: MutableState<String>,
) {
    // On the last step the next index is past the end, so nextStepId is null.
    val nextStepId = wizardSteps.getOrNull(wizardSteps.indexOf(wizardStep) + 1)?.id
    val previousStepId = wizardSteps.getOrNull(wizardSteps.indexOf(wizardStep) - 1)?.id
    val additionalButton = wizardStep.additionalButton

    // This is the current upward shift in pixels. It is remembered across recompositions but not
    // saved.
    var currentOffsetPx by remember { mutableIntStateOf(0) }

    val density = LocalDensity.current
    // This is the keyboard's bottom inset in pixels, and it is 0 while the keyboard is hidden.
    val imeHeight = WindowInsets.ime.getBottom(density)

    // Adds a 10 px gap between the buttons and the keyboard, but only while the keyboard is shown.
    val extraImeBottomPadding = if (imeHeight > 0) 10 else 0

    Column(
        modifier = Modifier
            .fillMaxWidth()

            // To avoid buttons being hidden behind the keyboard, temporarily shift everything up when the keyboard appears.
            // The layout is measured without the offset to know how much space is left between the bottom
            // of the buttons and the bottom of the screen; the difference between that space and the size of the
            // keyboard is what the layout is offset by, so that the buttons are right above the IME.

            .offset { IntOffset(0, -currentOffsetPx) }
            .onGloballyPositioned { coordinates ->
                val screenHeight = coordinates.findRootCoordinates().size.height
                val currentY = coordinates.positionInWindow().y
                val height = coordinates.size.height
                // positionInWindow already includes the applied offset, so adding currentOffsetPx
                // back gives the unshifted bottom. This keeps the result from feeding on itself.
                val currentBottom = currentY + height + currentOffsetPx
                val availableSpace = screenHeight - currentBottom

                // For example, take a screen height of 2000, an unshifted bottom of 1800 (so 200
                // is available) and a keyboard height of 600. The shift is then 600 - 200 + 10 =
                // 410. With the keyboard hidden, 0 - 200 is negative and is clamped to 0.
                currentOffsetPx = (imeHeight - availableSpace + extraImeBottomPadding).toInt().coerceAtLeast(0)
            },
    ) {
        // The order is copied into a mutable list so the additional-button slot can be dropped for
        // steps that define none. remove drops only the first occurrence.
        val buttonList = wizardStep.buttonOrder().toList().toMutableList()
        if (additionalButton == null) {
            buttonList.remove(WizardButtons.AdditionalButton)
        }
        // There are at most three slots. The first slot is always filled, the second and third are
        // null when the list is shorter, and entries after the third are not shown.
        MessengerModalButtonRow(
            getCorrespondingButton(
                buttonList[0],
                wizardStep,
                nextStepId,
                currentStep,
                previousStepId
            ),
            if (buttonList.size > 1) getCorrespondingButton(
                buttonList[1],
                wizardStep,
                nextStepId,
                currentStep,
                previousStepId
            ) else null,
            if (buttonList.size > 2) getCorrespondingButton(
                buttonList[2],
                wizardStep,
                nextStepId,
                currentStep,
                previousStepId
            ) else null
        )
    }
}

@Composable
private fun RowScope.NextButton(
    wizardStep: WizardStep,
    nextStepId: String?,
    currentStep: MutableState<String>
) {
    // A Standard button is shown only when a next step exists. A Custom button always gets a
    // scope, even when the next id is null. None draws nothing.
    when (val nextButton = wizardStep.nextButton()) {
        is WizardNavigationButton.Standard -> {
            if (nextStepId != null) {
                NextButtonImpl(currentStep, nextStepId, nextButton)
            }
        }
        is WizardNavigationButton.Custom -> {
            (nextButton.button)(CustomButtonScopeImpl(this, currentStep, nextStepId))
        }
        is WizardNavigationButton.None -> {}
    }
}

/**
 * Clicking writes the next id into the shared state, which recomposes the wizard on that step.
 */
@Composable
private fun NextButtonImpl(
    currentStep: MutableState<String>,
    nextStepId: String,
    nextButton: WizardNavigationButton.Standard
) {
    val i18n = get<I18nView>()
    ThemedButton(
        onClick = {
            currentStep.value = nextStepId
        },
        modifier = Modifier.testTag("next"),
        enabled = nextButton.enabled(),
        style = MaterialTheme.components.primaryButton,
    ) {
        // Without custom content, the button shows the localized "next" label.
        nextButton.content?.invoke() ?: Text(i18n.commonNext())
    }
}

@Composable
private fun RowScope.BackButton(
    wizardStep: WizardStep,
    currentStep: MutableState<String>,
    previousStepId: String?
) {
    // Mirrors NextButton for the previous step, so a Standard back button is hidden on the first
    // step.
    when (val backButton = wizardStep.backButton()) {
        is WizardNavigationButton.Standard -> {
            if (previousStepId != null) {
                BackButtonImpl(currentStep, previousStepId, backButton)
            }
        }
        is WizardNavigationButton.Custom -> {
            (backButton.button)(CustomButtonScopeImpl(this, currentStep, previousStep = previousStepId))
        }
        is WizardNavigationButton.None -> {}
    }
}

@Composable
private fun BackButtonImpl(
    currentStep: MutableState<String>,
    previousStepId: String,
    backButton: WizardNavigationButton.Standard
) {
    val i18n = get<I18nView>()
    // Clicking writes the previous id into the shared state and uses the common rather than the
    // primary button style.
    ThemedButton(
        onClick = {
            currentStep.value = previousStepId
        },
        style = MaterialTheme.components.commonButton,
        enabled = backButton.enabled(),
    ) {
        // Without custom content, the button shows the localized "back" label.
        backButton.content?.invoke() ?: Text(i18n.commonBack())
    }
}

@Composable
private fun getCorrespondingButton(
    wizardButton: WizardButtons,
    wizardStep: WizardStep,
    nextStepId: String?,
    currentStep: MutableState<String>,
    previousStepId: String?
): @Composable RowScope.() -> Unit {
    // Each slot becomes a row-scoped lambda. The additional button receives the row scope and a
    // callback that may set any step id. An id not in the list leaves the popup empty, because no
    // step matches it.
    return when (wizardButton) {
        WizardButtons.NextButton -> ({
            NextButton(wizardStep, nextStepId, currentStep)
        })

        WizardButtons.BackButton -> ({
            BackButton(wizardStep, currentStep, previousStepId)
        })

        WizardButtons.AdditionalButton -> ({
            wizardStep.additionalButton?.let { it(
                        this,
                        { stepId -> currentStep.value = stepId }
            )}
        })
    }
}
