/*
 * Frame and title shared by authentication steps. UiaModalBox places themed surface content in the
 * middle of all the available space, and UiaHeading draws a step title.
 */
package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface

/** The box of an authentication step, in the middle of the screen. */
@Composable
fun UiaModalBox(content: @Composable () -> Unit) {
    // Takes all the space it is given, so the surface is centered both ways and not placed at the
    // top left.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The width is only capped: in a 1200 dp window the surface is at most 500 dp wide, and
        // narrower content stays narrower.
        ThemedSurface(MaterialTheme.components.shapedSurface, Modifier.widthIn(max = 500.dp)) { content() }
    }
}

/** The title of an authentication step. */
@Composable
fun UiaHeading(text: String) {
    // Heading semantics let accessibility services move from one title to the next.
    Text(text, Modifier.semantics { heading() }, style = MaterialTheme.typography.titleLarge)
}
