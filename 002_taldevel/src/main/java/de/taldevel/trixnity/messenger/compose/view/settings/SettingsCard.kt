/*
 * Builds settings cards in Compose. SettingsCard draws an elevated card holding a header row
 * (optional icon, title and optional trailing buttons), then a divider, then the caller's content
 * in a padded column. DevInfoCard calls SettingsCard with fixed highest-surface-container colors.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * The disabled colors repeat the enabled ones, so the card looks the same in either state. Content
 * is passed by name because the optional arguments before it are given by position.
 */
@Composable
fun DevInfoCard(
    title: String,
    icon: ImageVector? = null,
    additionalButtons: (@Composable () -> Unit)? = null,
    content: @Composable (ColumnScope.() -> Unit),
) = SettingsCard(
    title,
    icon,
    CardColors(
        containerColor = MaterialTheme.colorScheme.surfaceContainerHighest,
        contentColor = MaterialTheme.colorScheme.onSurface,
        disabledContainerColor = MaterialTheme.colorScheme.surfaceContainerHighest,
        disabledContentColor = MaterialTheme.colorScheme.onSurface
    ),
    additionalButtons,
    content = content
)

@Composable
fun SettingsCard(
    title: String,
    icon: ImageVector? = null,
    colors: CardColors = CardDefaults.elevatedCardColors(),
    additionalButtons: (@Composable () -> Unit)? = null,
    content: @Composable (ColumnScope.() -> Unit),
) {
    // The bottom padding keeps a 10dp gap between stacked cards.
    ElevatedCard(
        modifier = Modifier.padding(bottom = 10.dp),
        colors = colors,
    ) {
        Column(modifier = Modifier.padding(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null content description leaves the icon out of accessibility output.
                icon?.let { Icon(icon, contentDescription = null) }
                // The spacer is drawn even without an icon, so the title is always indented 10dp.
                Spacer(modifier = Modifier.size(10.dp))
                Text(title, style = MaterialTheme.typography.titleMedium)
                additionalButtons?.also { buttons ->
                    Spacer(modifier = Modifier.weight(1f, false).fillMaxWidth())
                    buttons()
                }
            }
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp)
            )
            // Content runs in ColumnScope, so its children stack below the divider.
            content()
        }
    }
}
