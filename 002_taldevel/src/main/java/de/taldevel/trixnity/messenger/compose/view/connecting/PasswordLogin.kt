/*
 * Provides the password login entry point and a status area for an AddMatrixAccountState. The
 * entry point renders nothing itself and passes its view model to whatever PasswordLoginView get
 * returns. The status area shows a full-width linear progress bar while connecting and the failure
 * message in the theme's error color. It shows nothing for None or Success.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.UiComposable
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.viewmodel.connecting.AddMatrixAccountState
import de.taldevel.trixnity.messenger.viewmodel.connecting.PasswordLoginViewModel

@Composable
fun PasswordLogin(passwordLoginViewModel: PasswordLoginViewModel) {
    val view = get<PasswordLoginView>()
    view.create(passwordLoginViewModel)
}

@Composable
@UiComposable
fun  PasswordLoginState(state: AddMatrixAccountState) {
    // The 20 dp minimum height keeps this space reserved even when the state draws nothing, as it
    // does for None and Success.
    Box(modifier = Modifier.defaultMinSize(minHeight = 20.dp), contentAlignment = Alignment.TopStart) {
        when (state) {
            AddMatrixAccountState.None -> {}

            AddMatrixAccountState.Connecting -> {
                // The linear indicator style comes from the theme's components and is passed
                // positionally after the named modifier.
                ThemedProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    MaterialTheme.components.linearProgressIndicator
                )
            }

            is AddMatrixAccountState.Failure -> Text(
                text = state.message,
                color = MaterialTheme.colorScheme.error
            )

            AddMatrixAccountState.Success -> {}
        }
    }
}
