/*
 * Shows a modal confirmation dialog for a uia step, backed by a UiaActionConfirmationViewModel.
 * The dialog shows the view model's confirmation message as a heading, a loading spinner while the
 * action runs, and Cancel and OK buttons that call the view model's cancel and next. The observed
 * isPerformingAction flag drives both the spinner and whether OK can be pressed.
 */
package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.common.LoadingSpinner
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaActionConfirmationViewModel

class UiaActionConfirmationViewImpl : UiaActionConfirmationView {

    @Composable
    override fun create(uiaActionConfirmationViewModel: UiaActionConfirmationViewModel) {
        val i18n = get<I18nView>()
        // Nothing to confirm without a message.
        val confirmationMessage = uiaActionConfirmationViewModel.confirmationMessage ?: return
        // collectAsState subscribes to the flag, so the dialog recomposes each time the flag
        // changes. The current value is then read once for this composition.
        val isPerformingAction = uiaActionConfirmationViewModel.isPerformingAction.collectAsState().value

        UiaModalBox {
            Column(
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                UiaHeading(confirmationMessage)
                // The spinner sits between the heading and the spacer, so the buttons move down
                // while it shows.
                if (isPerformingAction) LoadingSpinner()
                Spacer(Modifier.height(40.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel stays enabled even while the action runs, so the user can still back
                    // out during a pending step.
                    ThemedButton(
                        onClick = uiaActionConfirmationViewModel::cancel,
                        style = MaterialTheme.components.commonButton
                    ) { Text(i18n.commonCancel().capitalize(Locale.current)) }
                    // OK is disabled while the action runs, so next cannot be triggered a second
                    // time before the pending call finishes.
                    ThemedButton(
                        onClick = uiaActionConfirmationViewModel::next,
                        enabled = !isPerformingAction,
                        style = MaterialTheme.components.primaryButton
                    ) { Text(i18n.commonOk().capitalize(Locale.current)) }
                }
            }
        }
    }
}
