/*
 * Shows tooltip text, either given directly or loaded through a suspend function, with a small
 * progress indicator in place of the text until loading finishes.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.dp
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator

@Composable
fun TooltipText(text: String) {
    Text(text)
}

@Composable
fun TooltipText(text: suspend () -> String) {
    // The key is Unit, so the loader runs once while this composable stays in the composition; a
    // new lambda passed later is not called.
    val cached by produceState("", Unit) {
        value = text()
    }
    // The empty initial value is what selects the indicator, so a loader that returns blank text
    // keeps the indicator showing.
    if (cached.isBlank()) {
        ThemedProgressIndicator(
            modifier = Modifier
                .size(MaterialTheme.typography.bodySmall.dp)
                .padding(MaterialTheme.typography.bodySmall.dp / 2),
            style = MaterialTheme.components.extraSmallCircularProgressIndicator
        )
    } else {
        Text(cached)
    }
}
