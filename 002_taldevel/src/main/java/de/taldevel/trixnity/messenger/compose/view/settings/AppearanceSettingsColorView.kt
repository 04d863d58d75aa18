/*
 * Contract for a composable that edits one colour setting, given its title, current colour and
 * default colour.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

interface AppearanceSettingsColorView {
    @Composable
    fun ColumnScope.create(
        title: String,
        color: Color,
        defaultColor: Color,
        onColorChange: (Color) -> Unit,
    )
}
