/*
 * Draws the screen that removes one account: a header whose back action cancels, the account's
 * full id, a remove button, and an error line in the theme's error color when the view model
 * reports one. isRemoving and error are collected as state, so the button and the error line
 * follow the view model without any call from here.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.common.Header
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.viewmodel.connecting.RemoveMatrixAccountViewModel

/** The account to remove and the button that removes it; an error shows below. */
class RemoveMatrixAccountViewImpl : RemoveMatrixAccountView {
    @Composable
    override fun create(removeMatrixAccountViewModel: RemoveMatrixAccountViewModel) {
        val i18n = get<I18nView>()
        // While a removal runs, the button below is disabled, so it cannot be clicked a second
        // time.
        val isRemoving by removeMatrixAccountViewModel.isRemoving.collectAsState()
        val error by removeMatrixAccountViewModel.error.collectAsState()
        // With no account, an empty text is shown and the button stays disabled.
        val account = removeMatrixAccountViewModel.account
        Column(Modifier.fillMaxSize()) {
            Header(removeMatrixAccountViewModel::cancel, i18n.commonAccount())
            Column(Modifier.padding(10.dp)) {
                Text(account?.full ?: "")
                ThemedButton(removeMatrixAccountViewModel::remove, enabled = account != null && !isRemoving) {
                    Text(i18n.commonRemove())
                }
                // The error line is only drawn while the view model's error is non-null.
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        }
    }
}
