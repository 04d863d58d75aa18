/*
 * Holds one action menu entry (icon, label, callback) and draws it to suit the platform. On mobile
 * it renders as a full-width list row for a bottom sheet, and elsewhere as a dropdown menu entry.
 * Both versions call the given close callback and run the action, but in opposite order.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import de.taldevel.trixnity.messenger.compose.view.isMobile
import de.taldevel.trixnity.messenger.compose.view.platform
import de.taldevel.trixnity.messenger.compose.view.theme.components

open class ThemedActionMenuItem(open val icon: ImageVector, open val label: String, internal open val action: () -> Unit) {
    /**
     * Runs the action without closing any menu, so the entry can be called like a function.
     */
    operator fun invoke() {
        action()
    }

    @Composable
    internal fun render(onClose: () -> Unit) = when {
        // The platform check picks the bottom sheet row for mobile and the dropdown entry for
        // everything else.
        isMobile(platform.current) -> bottomSheetItem(onClose)
        else -> dropDownMenuItem(onClose)
    }

    @Composable
    internal fun dropDownMenuItem(
        onClose: () -> Unit
    ) {
        ThemedDropdownMenuItem(
            text = { Text(label) },
            onClick = remember(onClose, this) {
                {
                    onClose()
                    action()
                }
            },
            leadingIcon = { Icon(icon, contentDescription = null) },
        )
    }

    @Composable
    internal fun bottomSheetItem(
        onClose: () -> Unit
    ) {
        ThemedListItem(
            headlineContent = { Text(label) },
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(this, onClose) {
                    {
                        // Here the action runs first and the sheet closes after it.
                        action()
                        onClose()
                    }
                }),
            style = MaterialTheme.components.listItem.copy(
                colors = ListItemDefaults.colors(containerColor = Color.Transparent)
            ),
            leadingContent = { Icon(icon, null) }
        )
    }
}
