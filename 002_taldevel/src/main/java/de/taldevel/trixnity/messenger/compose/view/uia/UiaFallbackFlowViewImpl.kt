/*
 * Renders the UIA fallback step as a modal driven by a UiaStepFallbackViewModel. The view model's
 * error and waiting state are observed as Compose state, so a change in either redraws the modal.
 * The modal shows a heading, any error, a description and, while a result is awaited, a spinner.
 * Its two buttons hand control back to the view model, either to cancel or to open the fallback
 * URL.
 */
package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.common.LargeSpacer
import de.taldevel.trixnity.messenger.compose.view.common.LoadingSpinner
import de.taldevel.trixnity.messenger.compose.view.common.MiddleSpacer
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepFallbackViewModel

class UiaFallbackFlowViewImpl : UiaFallbackFlowView {

    @Composable
    override fun create(uiaStepFallbackViewModel: UiaStepFallbackViewModel) {
        // The call is not wrapped in remember, so the lookup runs again on every recomposition of
        // this function.
        val i18n = DI.get<I18nView>()
        // A null error leaves the error area empty; each new non-null value recomposes the view
        // with that error shown.
        val error by uiaStepFallbackViewModel.error.collectAsState()
        val isAwaiting: Boolean by uiaStepFallbackViewModel.waitForResult.collectAsState()
        UiaModalBox {
            Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {
                UiaHeading(i18n.uiaFallbackTitle())
                // The also block runs only for a non-null error, so ErrorView never gets null.
                error?.also { ErrorView(it) }
                MiddleSpacer()
                Text(
                    i18n.uiaFallbackDescription(),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
                MiddleSpacer()
                // Only the spinner depends on the waiting state; both buttons below stay shown and
                // clickable either way.
                if (isAwaiting) {
                    LoadingSpinner()
                }
                LargeSpacer()
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Clicks go straight to the view model through method references, so this view
                    // keeps no click state of its own.
                    ThemedButton(
                        onClick = uiaStepFallbackViewModel::cancel,
                        style = MaterialTheme.components.commonButton
                    ) { Text(i18n.commonCancel().capitalize(Locale.current)) }
                    ThemedButton(
                        onClick = uiaStepFallbackViewModel::openFallbackUrl,
                        style = MaterialTheme.components.primaryButton
                    ) { Text(i18n.uiaFallbackButtonRedirect().capitalize(Locale.current)) }
                }
            }
        }
    }
}
