/*
 * Renders the initialization screen as a progress spinner centered in the available space, with
 * the view model's current state text shown beneath it. The state is collected from the view
 * model, so each new value recomposes the text.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.viewmodel.connecting.MatrixClientInitializationViewModel

class MatrixClientInitializationViewImpl : MatrixClientInitializationView {
    @Composable
    override fun create(matrixClientInitializationViewModel: MatrixClientInitializationViewModel) {
        // Collected as Compose state so that a change in the view model's value recomposes the
        // text below.
        val currentState = matrixClientInitializationViewModel.currentState.collectAsState()
        Box(modifier = Modifier.fillMaxSize()) {
            // The column is centered inside the full-size box, and the spinner is centered
            // horizontally within that column.
            Column(modifier = Modifier.align(Alignment.Center)) {
                ThemedProgressIndicator(
                    Modifier.align(alignment = Alignment.CenterHorizontally),
                    MaterialTheme.components.circularProgressIndicator
                )
                Text(currentState.value)
            }
        }
    }
}
