package de.taldevel.trixnity.messenger.compose.view.common.wizard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.min
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * One step of a wizard: its title (and subtitle), its content, and the buttons below it. The next and back
 * buttons are standard buttons that go to the neighbouring step unless the step gives its own or none; the
 * additional button is drawn by the step and gets a function that goes to a step by id.
 */
class WizardStep(
    val id: String,
    val title: @Composable () -> String,
    val content: @Composable (BoxWithConstraintsScope) -> Unit,
    val subTitle: (@Composable () -> String)? = null,
    val nextButton: @Composable () -> WizardNavigationButton = { WizardNavigationButton.Standard() },
    val backButton: @Composable () -> WizardNavigationButton = { WizardNavigationButton.Standard() },
    val additionalButton: (@Composable RowScope.(goTo: (String) -> Unit) -> Unit)? = null,
) {
    /** The order of the buttons in the button row, from left to right. */
    fun buttonOrder(): List<WizardButtons> =
        listOf(WizardButtons.BackButton, WizardButtons.AdditionalButton, WizardButtons.NextButton)
}

enum class WizardButtons { BackButton, AdditionalButton, NextButton }

/** A button of the wizard's button row. */
sealed interface WizardNavigationButton {
    /** The wizard's own button, going to the neighbouring step. */
    class Standard(
        val enabled: @Composable () -> Boolean = { true },
        val content: (@Composable () -> Unit)? = null,
    ) : WizardNavigationButton

    /** A button the step draws itself; it can change the current step through the scope. */
    class Custom(val button: @Composable CustomButtonScope.() -> Unit) : WizardNavigationButton

    /** No button. */
    data object None : WizardNavigationButton
}

/** What a custom button can do: read and set the current step, and knows the neighbouring steps. */
interface CustomButtonScope : RowScope {
    val currentStepId: MutableState<String>
    val nextStep: String?
    val previousStep: String?
}

internal class CustomButtonScopeImpl(
    rowScope: RowScope,
    override val currentStepId: MutableState<String>,
    override val nextStep: String? = null,
    override val previousStep: String? = null,
) : CustomButtonScope, RowScope by rowScope

/** A section of a wizard step: its items one below the other, spaced evenly. */
@Composable
fun WizardSection(
    padding: Dp = MaterialTheme.messengerDpConstants.large,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().padding(vertical = padding),
        verticalArrangement = Arrangement.spacedBy(padding),
        content = content,
    )
}

/** An image of a wizard step, at most as wide as the step's content allows. */
@Composable
fun WizardImage(
    resource: DrawableResource,
    contentDescription: String,
    contentWidth: Dp,
    boxWithConstraintsScope: BoxWithConstraintsScope? = null,
) {
    val width = boxWithConstraintsScope?.let { min(contentWidth, it.maxWidth) } ?: contentWidth
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Image(painterResource(resource), contentDescription, Modifier.width(width))
    }
}
