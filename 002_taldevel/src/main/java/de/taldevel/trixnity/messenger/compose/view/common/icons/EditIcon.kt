/*
 * Renders a caller-supplied vector icon with its description, padded by 10 dp on every side.
 */
package de.taldevel.trixnity.messenger.compose.view.common.icons

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

@Composable
internal fun EditIcon(
    icon: ImageVector,
    description: String
) {
    // The padding adds space around the glyph rather than shrinking it.
    Icon(
        imageVector = icon,
        contentDescription = description,
        modifier = Modifier.padding(10.dp)
    )
}
