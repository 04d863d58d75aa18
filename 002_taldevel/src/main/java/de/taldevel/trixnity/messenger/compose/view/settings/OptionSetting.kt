/*
 * Draws a collapsible settings section whose header shows a title and an optional explanation. The
 * body shows one themed switch per OptionSettingOption. Each switch reports changes through that
 * option's own toggle callback. A section-wide enabled flag is combined with each option's flag.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import de.taldevel.trixnity.messenger.compose.view.common.ExpandableSection
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItemSwitch

@Composable
fun ColumnScope.CollapsableOptionSetting(
    text: String,
    explanation: String? = null,
    enabled: Boolean = true,
    icon: ImageVector? = Icons.Default.Settings,
    options: List<OptionSettingOption>,
) {
    // The first lambda is the always-visible header. The trailing lambda holds the switches shown
    // when the section is expanded.
    ExpandableSection(
        {
            Text(
                text = text,
                style = MaterialTheme.typography.titleSmall,
            )
            // The header's second line is shown only when an explanation is given.
            explanation?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        },
        icon = icon,
    ) {
        // Destructuring is positional, so it relies on OptionSettingOption declaring its fields in
        // exactly this order. A switch is enabled only when both flags are true; for example,
        // enabled=true with optionEnabled=false gives a disabled switch. A null explanation passes
        // null supportingContent, so the switch gets no supporting line.
        options.forEach { (text, explanation, value, toggle, optionEnabled) ->
            ThemedListItemSwitch(
                headlineContent = { Text(text) },
                selected = value,
                onChange = toggle,
                enabled = enabled && optionEnabled,
                style = MaterialTheme.components.settingsItem,
                supportingContent = if (explanation != null) {
                    { Text(explanation) }
                } else null
            )
        }
    }
}
