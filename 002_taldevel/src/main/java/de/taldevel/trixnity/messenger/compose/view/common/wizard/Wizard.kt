/*
 * Shows a multi-step wizard as a full-screen themed popup: the step whose id is held in a saveable
 * string state is looked up in the given list, and its heading, scrollable content and button row
 * are drawn inside a width-capped card above a legal footer. Navigation works only by writing
 * another step's id into that one MutableState, which Wizard creates and passes down to the button
 * composables. Next and previous ids come from the step's position in the list. A saveable state
 * holder keeps each step's remembered state under its id, and the button row is shifted upward by
 * the keyboard height so it stays visible.
 */
package de.taldevel.trixnity.messenger.compose.view.common.wizard

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.LayoutCoordinates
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
import androidx.compose.ui.window.PopupProperties

import de.taldevel.trixnity.messenger.compose.view.VerticalScrollbar
import de.taldevel.trixnity.messenger.compose.view.common.MessengerModalButtonRow
import de.taldevel.trixnity.messenger.compose.view.common.MiddleSpacer
import de.taldevel.trixnity.messenger.compose.view.common.VerySmallSpacer
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.settings.LegalFooter
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.compose.view.theme.components.SurfaceStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedPopup
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.util.BackCallback
import de.taldevel.trixnity.messenger.util.BackHandler

@Composable
internal fun Wizard(
    wizardSteps: List<WizardStep>,
    useDefaultBackHandler: Boolean = false,
    wizardId: String? = "Wizard",
) {
    // Keyed on wizardSteps, so a new list instance resets the wizard to its first step; an empty
    // list yields the id "unknown", which no step matches, so the popup stays empty.
    val currentStep = rememberSaveable(wizardSteps) { mutableStateOf(wizardSteps.getOrNull(0)?.id ?: "unknown") }
    val savableStateHolder = rememberSaveableStateHolder()

    // An id not in the list gives null here; indexOf(null) is then -1, so previousStep becomes
    // getOrNull(-2), which is null.
    val wizardStep = wizardSteps.find { it.id == currentStep.value }
    // Example: steps [a, b, c] with b current gives index 1, so previous is a; on a, getOrNull(-1)
    // gives null.
    val previousStep = wizardSteps.getOrNull(wizardSteps.indexOf(wizardStep) - 1)?.id
    val backHandler = get<BackHandler>()
    if (useDefaultBackHandler) {
        // rememberUpdatedState lets the callback, created once, still read the latest
        // previousStep; on the first step a back press leaves the step unchanged.
        val onBack = rememberUpdatedState { if (previousStep != null) currentStep.value = previousStep }
        // Remembered per onBack state object, so the same callback instance survives
        // recompositions and registration is not repeated.
        val callback = remember(onBack) { BackCallback(1) { onBack.value.invoke() } }
        // The callback stays registered while this composition is active and is unregistered on
        // dispose or when backHandler or callback changes.
        DisposableEffect(backHandler, callback) {
            backHandler.registerBackCallback(callback)
            onDispose { backHandler.unregisterBackCallback(callback) }
        }
    }
    // Click outside is disabled, so dismissal comes from a back press and is forwarded to
    // backHandler.goBack() rather than closing the popup here.
    ThemedPopup(
        onDismissRequest = { backHandler.goBack() },
        properties = PopupProperties(focusable = true, dismissOnBackPress = true, dismissOnClickOutside = false)
    ) {
        // Nothing is drawn inside the popup when the current id matches no step.
        if (wizardStep != null) {
            // Scoping by step id keeps rememberSaveable state, including this scroll state,
            // separate per step, so returning to a step restores its scroll position and inputs.
            savableStateHolder.SaveableStateProvider(key = wizardStep.id) {
                val scrollState = rememberScrollState()
                Surface(
                    modifier = Modifier.fillMaxSize().let { if (wizardId != null) it.testTag(wizardId) else it },
                    color = MaterialTheme.colorScheme.surface,
                ) {
                    Column(
                        modifier = Modifier.padding(bottom = MaterialTheme.messengerDpConstants.small),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // weight(1f) gives the wizard all height not used by LegalFooter;
                        // BoxWithConstraints exposes maxWidth and maxHeight to WizardContainer.
                        BoxWithConstraints(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                            WizardContainer(wizardSteps, wizardStep, currentStep, scrollState)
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
    scrollState: ScrollState,
) {
    // The minimum height is the larger of 1200.dp and the available height: maxHeight 900.dp gives
    // 1200.dp, while 1400.dp gives 1400.dp.
    ThemedSurface(
        modifier =
            Modifier.widthIn(max = 800.dp)
                .heightIn(min = 1200.dp.coerceAtLeast(maxHeight))
                .padding(if (maxWidth < 500.dp) MaterialTheme.messengerDpConstants.small else MaterialTheme.messengerDpConstants.large)
                .clip(RoundedCornerShape(MaterialTheme.messengerDpConstants.small)),
        style = SurfaceStyle.default(containerColor = MaterialTheme.colorScheme.surfaceContainer),
    ) {
        Box(Modifier.fillMaxSize()) {
            Box(
                Modifier.fillMaxSize()
                    .padding(if (this@WizardContainer.maxWidth < 500.dp) MaterialTheme.messengerDpConstants.middle else MaterialTheme.messengerDpConstants.large),
                contentAlignment = Alignment.Center,
            ) {
                // Marks the heading, content and buttons as a dialog for accessibility services.
                Column(modifier = Modifier.semantics { dialog() }) {
                    WizardHeading(wizardStep)
                    // Passes the outer constraints scope so step content can size itself against
                    // the wizard area.
                    WizardContent(wizardStep, scrollState, this@WizardContainer)
                    WizardButtons(wizardSteps, wizardStep, currentStep)
                }
            }
            // Overlaid on the right edge and driven by the same scrollState as the content, so it
            // follows the content's scrolling.
            VerticalScrollbar(Modifier.align(Alignment.CenterEnd), scrollState)
        }
    }
}

@Composable
private fun WizardHeading(wizardStep: WizardStep) {
    Text(
        text = wizardStep.title(),
        modifier = Modifier.semantics { heading() },
        style = MaterialTheme.typography.titleLarge,
    )
    // The spacer and subtitle are shown only when subTitle exists and returns a non-null string.
    wizardStep.subTitle?.invoke()?.also { subTitle ->
        VerySmallSpacer()
        Text(
            text = subTitle,
            modifier = Modifier.semantics { heading() },
            style = MaterialTheme.typography.titleSmall,
        )
    }
    MiddleSpacer()
}

@Composable
private fun ColumnScope.WizardContent(
    wizardStep: WizardStep,
    scrollState: ScrollState,
    boxWithConstraintsScope: BoxWithConstraintsScope,
) {
    // weight(1f) makes the content fill the space between heading and buttons, so the buttons stay
    // at the bottom and only the content scrolls.
    Box(Modifier.weight(1f)) {
        Box(Modifier.fillMaxSize()) {
            Box(Modifier.fillMaxSize().verticalScroll(scrollState)) {
                wizardStep.content(boxWithConstraintsScope)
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
    // Recomputed from list position; on the last step nextStep is null, so a standard next button
    // is hidden.
    val nextStep = wizardSteps.getOrNull(wizardSteps.indexOf(wizardStep) + 1)?.id
    val previousStep = wizardSteps.getOrNull(wizardSteps.indexOf(wizardStep) - 1)?.id
    val additionalButton = wizardStep.additionalButton
    // Holds the upward shift in pixels; it is written by the layout callback below and read by the
    // offset modifier.
    var currentOffsetPx by remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    // Bottom inset of the keyboard in pixels, 0 when the keyboard is hidden.
    val imeBottomPx = WindowInsets.ime.getBottom(density)
    val extraImeBottomPadding =
        if (imeBottomPx > 0) 10 else 0 // 10 is the padding needed between the button row and the keyboard
    // shifts the button row up so it stays above the keyboard
    val onGloballyPositioned: (LayoutCoordinates) -> Unit =
        remember(imeBottomPx, extraImeBottomPadding) {
            { layoutCoordinates ->
                val bottomWithoutOffset =
                    layoutCoordinates.positionInWindow().y + layoutCoordinates.size.height +
                            currentOffsetPx
                // Example: root height 2000, unshifted bottom 1900 leaves a 100 px gap; with
                // keyboard 800 and padding 10 the shift is 800 - 100 + 10 = 710 px. With no
                // keyboard, 0 - 100 + 0 = -100, coerced to 0.
                val additionalOffset =
                    (imeBottomPx -
                            (layoutCoordinates.findRootCoordinates().size.height - bottomWithoutOffset) +
                            extraImeBottomPadding)
                currentOffsetPx = additionalOffset.toInt().coerceAtLeast(0)
            }
        }

    Column(
        Modifier.fillMaxWidth()
            .offset { IntOffset(0, -currentOffsetPx) }
            .onGloballyPositioned(onGloballyPositioned),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Copied into a mutable list so AdditionalButton can be dropped when the step has none,
        // moving later buttons one slot left; the first three entries fill the left, middle and
        // right slots and any further entries are not shown.
        val buttonList = wizardStep.buttonOrder().toList().toMutableList()
        if (additionalButton == null) {
            buttonList.remove(WizardButtons.AdditionalButton)
        }
        MessengerModalButtonRow(
            left =
                getCorrespondingButton(
                    buttonList[0], wizardStep, nextStep, currentStep, previousStep
                ),
            middle =
                if (buttonList.size > 1)
                    getCorrespondingButton(
                        buttonList[1], wizardStep, nextStep, currentStep, previousStep
                    )
                else null,
            right =
                if (buttonList.size > 2)
                    getCorrespondingButton(
                        buttonList[2], wizardStep, nextStep, currentStep, previousStep
                    )
                else null,
        )
    }
}

@Composable
private fun RowScope.NextButton(
    wizardStep: WizardStep,
    nextStep: String?,
    currentStep: MutableState<String>,
) {
    // Custom buttons get a scope holding the row, the current step state and nextStep so they can
    // navigate themselves; Standard is drawn only when a next step exists; None draws nothing.
    when (val nextButton = wizardStep.nextButton()) {
        is WizardNavigationButton.Custom -> {
            nextButton.button.invoke(CustomButtonScopeImpl(this, currentStep, nextStep))
        }

        is WizardNavigationButton.Standard -> {
            if (nextStep != null) {
                NextButtonImpl(currentStep, nextStep, nextButton)
            }
        }

        is WizardNavigationButton.None -> {}
    }
}

@Composable
private fun NextButtonImpl(
    currentStep: MutableState<String>,
    nextStep: String,
    nextButton: WizardNavigationButton.Standard,
) {
    val i18n = get<I18nView>()
    ThemedButton(
        onClick = { currentStep.value = nextStep },
        modifier = Modifier.testTag("next"),
        enabled = nextButton.enabled(),
        style = MaterialTheme.components.primaryButton,
    ) {
        // Falls back to the translated default label when the step gives no content.
        nextButton.content?.invoke() ?: Text(i18n.commonNext())
    }
}

@Composable
private fun RowScope.BackButton(
    wizardStep: WizardStep,
    currentStep: MutableState<String>,
    previousStep: String?,
) {
    val backButton = wizardStep.backButton()
    when (backButton) {
        is WizardNavigationButton.Custom -> {
            // Only previousStep is passed to the custom scope here; nextStep keeps whatever
            // default CustomButtonScopeImpl gives it.
            backButton.button.invoke(
                CustomButtonScopeImpl(this, currentStep, previousStep = previousStep)
            )
        }

        is WizardNavigationButton.Standard -> {
            // On the first step there is no previous id, so no standard back button appears.
            if (previousStep != null) {
                BackButtonImpl(currentStep, previousStep, backButton)
            }
        }

        is WizardNavigationButton.None -> {}
    }
}

@Composable
private fun BackButtonImpl(
    currentStep: MutableState<String>,
    previousStep: String,
    backButton: WizardNavigationButton.Standard,
) {
    val i18n = get<I18nView>()
    ThemedButton(
        onClick = { currentStep.value = previousStep },
        enabled = backButton.enabled(),
        style = MaterialTheme.components.commonButton,
    ) {
        // Falls back to the translated default back label when no content is given.
        backButton.content?.invoke() ?: Text(i18n.commonBack())
    }
}

/**
 * Returns a composable lambda rather than drawing, so MessengerModalButtonRow can place it in a
 * slot under its RowScope.
 */
@Composable
private fun getCorrespondingButton(
    wizardButton: WizardButtons,
    wizardStep: WizardStep,
    nextStep: String?,
    currentStep: MutableState<String>,
    previousStep: String?,
): @Composable RowScope.() -> Unit =
    when (wizardButton) {
        WizardButtons.NextButton -> {
            { NextButton(wizardStep, nextStep, currentStep) }
        }

        WizardButtons.BackButton -> {
            { BackButton(wizardStep, currentStep, previousStep) }
        }

        // The additional button gets the row scope and a callback that sets the current step to
        // any id it passes; an id not in the list leaves the popup empty.
        WizardButtons.AdditionalButton -> {
            { wizardStep.additionalButton?.invoke(this) { currentStep.value = it } }
        }
    }
