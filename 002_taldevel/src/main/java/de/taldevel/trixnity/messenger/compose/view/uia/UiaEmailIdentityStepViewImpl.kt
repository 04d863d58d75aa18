/*
 * Renders the email identity step of user-interactive authentication as a modal box holding a
 * heading, an optional error message and a cancel button. The view model supplies the error state
 * and the cancel action, and the heading and button label come from the I18nView that get
 * resolves.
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
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.common.MiddleSpacer
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepEmailIdentityViewModel

class UiaEmailIdentityStepViewImpl : UiaEmailIdentityStepView {
    @Composable
    override fun create(uiaStepEmailIdentityViewModel: UiaStepEmailIdentityViewModel) {
        val i18n = get<I18nView>()
        // collectAsState subscribes to the view model's error state, so any change recomposes this
        // view; a null value means there is no error to show.
        val error = uiaStepEmailIdentityViewModel.error.collectAsState().value

        UiaModalBox {
            Column(
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                UiaHeading(i18n.uiaEmailTitle())
                // ErrorView is only added while an error is present, so the spacer and button move
                // up when it clears.
                if (error != null) {
                    ErrorView(error)
                }
                MiddleSpacer()

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The bound reference calls the view model's cancel on click, and this is the
                    // row's only button.
                    ThemedButton(uiaStepEmailIdentityViewModel::cancel, style = MaterialTheme.components.commonButton) {
                        // capitalize upper-cases only the first character of the cancel label,
                        // using the device's current locale rules.
                        Text(i18n.commonCancel().capitalize(Locale.current))
                    }
                }
            }
        }
    }
}
