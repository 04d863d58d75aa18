/*
 * Draws a public-room badge in the bottom-end corner of the surrounding Box: a 16dp circle in the
 * background color sits behind a 12dp globe, which gives the globe a ring of background around it.
 * Only the circle is wrapped in the tooltip.
 */
package de.taldevel.trixnity.messenger.compose.view.common.icons

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView

/**
 * Needs a BoxScope receiver because Modifier.align(Alignment.BottomEnd) only exists inside a Box,
 * so callers must invoke it from Box content.
 */
@Composable
fun BoxScope.PublicIcon() {
    val i18n = get<I18nView>()
    Box(
        modifier = Modifier.align(Alignment.BottomEnd),
        contentAlignment = Alignment.Center,
    ) {
        Tooltip({ Text(i18n.roomTypePublic()) }) {
            Icon(
                imageVector = Icons.Default.Circle,
                contentDescription = i18n.roomTypeUnencrypted(),
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.background
            )
        }
        // Emitted after the circle so it paints on top, and both are centered by contentAlignment.
        Icon(
            imageVector = Icons.Default.Public,
            contentDescription = i18n.roomTypePublic(),
            modifier = Modifier.size(12.dp),
            tint = MaterialTheme.colorScheme.onSecondary
        )
    }
}
