/*
 * Shows the msisdn step of user-interactive authentication as a modal box holding a heading, an
 * optional error message and a single cancel button. The view model's error state is collected
 * while the view is composed, so a new value redraws the error area. The only action offered is
 * cancel, which goes straight to the view model.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.common.MiddleSpacer
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepMsisdnViewModel

class UiaMsisdnStepViewImpl : UiaMsisdnStepView {
    @Composable
    override fun create(uiaStepMsisdnViewModel: UiaStepMsisdnViewModel): Unit = with(get<I18nView>()) {
        // collectAsState recomposes this function each time the view model emits a new error
        // value.
        val error = uiaStepMsisdnViewModel.error.collectAsState().value

        UiaModalBox {
            Column(Modifier.fillMaxWidth().padding(20.dp)) {
                UiaHeading(uiaMsisdnTitle())

                // A null error shows no error view at all.
                if (error != null) {
                    ErrorView(error)
                }

                MiddleSpacer()

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // The method reference makes a click call the view model's cancel directly.
                    ThemedButton(
                        onClick = uiaStepMsisdnViewModel::cancel,
                        style = MaterialTheme.components.commonButton
                    ) {
                        // The text is capitalized with the current locale, so "cancel" is shown as
                        // "Cancel".
                        Text(commonCancel().capitalize(Locale.current))
                    }
                }
            }
        }
    }
}
