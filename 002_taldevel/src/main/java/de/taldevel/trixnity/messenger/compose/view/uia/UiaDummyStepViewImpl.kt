/*
 * Renders the UIA dummy step as a modal with a heading, an optional error, a loading spinner and
 * Cancel and Next buttons. The view keeps no state of its own. It reads isLoading and error from
 * the view model as Compose state, so each change recomposes the dialog, and it passes button
 * clicks on to the view model's cancel() and next().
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
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.common.LoadingSpinner
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepDummyViewModel

class UiaDummyStepViewImpl : UiaDummyStepView {
    @Composable
    override fun create(uiaStepDummyViewModel: UiaStepDummyViewModel) {
        val i18n = get<I18nView>()

        // collectAsState subscribes to the flow, so a change in isLoading recomposes this view.
        // That one value both shows the spinner and disables Next.
        val isSubmitting = uiaStepDummyViewModel.isLoading.collectAsState().value
        val error = uiaStepDummyViewModel.error.collectAsState().value

        UiaModalBox {
            Column(
                modifier = Modifier.fillMaxWidth().padding(20.dp)
            ) {
                UiaHeading(i18n.uiaPasswordTitle())

                // A null error means no message. The error shows above the spinner, so both can
                // appear at once.
                if (error != null) ErrorView(error)

                if (isSubmitting) {
                    LoadingSpinner()
                }
                Spacer(Modifier.height(20.dp))
                Row(
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Cancel has no enabled flag, so the user can still cancel while a submission
                    // is pending.
                    ThemedButton(
                        onClick = { uiaStepDummyViewModel.cancel() },
                        style = MaterialTheme.components.commonButton,
                        content = { Text(i18n.commonCancel().capitalize(Locale.current)) },
                    )
                    // Next is disabled while isSubmitting is true, so next() cannot be called
                    // again until the view model clears isLoading.
                    ThemedButton(
                        onClick = { uiaStepDummyViewModel.next() },
                        enabled = !isSubmitting,
                        style = MaterialTheme.components.primaryButton,
                        content = { Text(i18n.uiaDummyButtonNext().capitalize(Locale.current)) },
                    )
                }
            }
        }
    }
}
