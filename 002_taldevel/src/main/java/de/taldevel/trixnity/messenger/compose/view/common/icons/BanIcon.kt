/*
 * Draws a gavel icon wrapped in a tooltip, and one BanIconType value picks both the tooltip text
 * (from the I18nView returned by get) and the gavel's color. The private Gavel helper centers two
 * stacked gavel icons in a Box: a larger black one behind and a smaller colored one in front.
 */
package de.taldevel.trixnity.messenger.compose.view.common.icons

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView

@Composable
fun BanIcon(type: BanIconType = BanIconType.Default, size: Dp = 24.dp) {
    val i18n = get<I18nView>()
    Tooltip({
        when (type) {
            BanIconType.NotUnbannable -> i18n.notUnbannable()
            BanIconType.Unbannable -> i18n.unbannable()
            BanIconType.Default -> i18n.ban()
        }
    }) {
        // Both when expressions are exhaustive over BanIconType, so a new constant fails to
        // compile until each gets a branch.
        Gavel(
            color = when (type) {
                BanIconType.NotUnbannable -> Color.Red
                BanIconType.Unbannable -> Color.Green
                BanIconType.Default -> MaterialTheme.colorScheme.onSurface
            },
            size = size
        )
    }
}

@Composable
private fun Gavel(color: Color, size: Dp) {
    Box(
        contentAlignment = Alignment.Center,
    ) {
        // a slightly larger black gavel behind the colored one acts as an outline
        Icon(Icons.Default.Gavel, "", Modifier.size(size + 2.dp), Color.Black)
        // With the default 24.dp, the outline is 26.dp and the fill 20.dp, leaving 3.dp of black
        // on each side.
        Icon(Icons.Default.Gavel, "", Modifier.size(size - 4.dp), color)
    }
}
