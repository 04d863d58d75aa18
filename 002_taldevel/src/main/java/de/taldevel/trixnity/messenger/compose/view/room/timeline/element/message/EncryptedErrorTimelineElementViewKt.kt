/*
 * Draws the placeholder body used for an undecryptable message: the localized no-decryption text
 * in small italic type with 10 dp padding on every side.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView

@Composable
fun EncryptedMessageErrorElement() {
    // I18nView is looked up from DI inside the composable rather than passed in, so callers supply
    // no arguments.
    val i18n = DI.get<I18nView>()

    Text(
        i18n.messageContentNoDecryption(),
        modifier = Modifier.padding(10.dp),
        fontStyle = FontStyle.Italic,
        style = MaterialTheme.typography.bodySmall,
    )
}
