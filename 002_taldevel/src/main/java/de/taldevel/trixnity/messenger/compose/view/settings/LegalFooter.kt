/*
 * Renders the legal footer in settings by handing all drawing to the LegalFooterView returned by
 * get, and provides TooltipText, a helper that wraps clickable text in a Tooltip whose text is
 * also used as the element's semantics.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.common.modifier.customClickable

@Composable
fun LegalFooter() {
    // LegalFooter draws nothing itself, so the footer's whole content depends on this view's
    // create implementation.
    val view = get<LegalFooterView>()
    view.create()
}

// Clickable text that shows the tooltip on hover and exposes it as a button label to accessibility services.
@Composable
internal fun TooltipText(text: String, tooltip: String, onClick: () -> Unit) {
    Tooltip({ Text(tooltip) }) {
        Text(
            text,
            Modifier.customClickable(onClick = onClick)
                .semantics {
                    this.text = AnnotatedString(tooltip)
                    role = Role.Button
                }
        )
    }
}
