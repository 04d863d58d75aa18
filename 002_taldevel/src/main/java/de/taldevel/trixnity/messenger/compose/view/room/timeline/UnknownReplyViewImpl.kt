/*
 * Draws a fixed 30 dp dark-gray question-mark icon and takes its accessibility description from
 * localized text.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QuestionMark
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView

class UnknownReplyViewImpl : UnknownReplyView {
    @Composable
    override fun create() {
        // The lookup runs on every recomposition and is not remembered. It supplies only the
        // icon's contentDescription for screen readers.
        val i18n = DI.get<I18nView>()
        Icon(
            Icons.Default.QuestionMark,
            contentDescription = i18n.commonUnknown(),
            modifier = Modifier.size(30.dp),
            tint = Color.DarkGray
        )
    }
}
