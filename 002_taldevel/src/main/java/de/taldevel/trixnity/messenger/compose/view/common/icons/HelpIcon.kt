/*
 * Shows a muted info icon whose tooltip holds the given help text, with a 10 dp spacer before it.
 */
package de.taldevel.trixnity.messenger.compose.view.common.icons

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip

@Composable
internal fun HelpIcon(
    text: String
) {
    // The spacer is placed in the caller's layout, so it leaves a gap before the icon in a Row or
    // above it in a Column.
    Spacer(Modifier.size(10.dp))
    Tooltip(
        tooltip = { Text(text) },
    ) {
        Icon(
            Icons.Outlined.Info,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
        )
    }
}
