/*
 * Draws a lock icon, 24 dp square unless a size is passed, wrapped in a tooltip that shows the
 * localized block text.
 */
package de.taldevel.trixnity.messenger.compose.view.common.icons

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView

@Composable
internal fun BlockIcon(size: Dp = 24.dp) {
    val i18n = get<I18nView>()
    Tooltip(
        tooltip = { Text(i18n.block()) },
    ) {
        // The same block() string is also the content description, so accessibility services
        // announce what the tooltip shows.
        Icon(
            Icons.Outlined.Lock,
            i18n.block(),
            Modifier.size(size),
        )
    }
}
