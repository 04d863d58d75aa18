/*
 * Previews the theme's text sizes with one row of the sample "Aa". The row uses four typography
 * styles read from the current MaterialTheme. The samples are bottom-aligned and spaced 16 dp
 * apart.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.viewmodel.settings.AppearanceSettingsViewModel

/** How text shows at the theme's sizes: a sample in each of the text styles messages and headings use. */
class AppearanceSettingsSizeViewImpl : AppearanceSettingsSizeView {
    @Composable
    override fun create(hideContentColumnScope: ColumnScope, appearanceSettingsViewModel: AppearanceSettingsViewModel) {
        val typography = MaterialTheme.typography
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // The samples are drawn in the listed order, the three body styles and then the title
            // style. Because the row is bottom-aligned, every sample shares one bottom edge
            // however tall its style is.
            listOf(typography.bodySmall, typography.bodyMedium, typography.bodyLarge, typography.titleLarge).forEach {
                Text("Aa", style = it)
            }
        }
    }
}
