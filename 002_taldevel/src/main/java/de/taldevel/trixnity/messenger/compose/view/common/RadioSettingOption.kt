/*
 * Holds a setting choice's label with an optional explanation and text style. The choice is
 * enabled unless told otherwise.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.ui.text.TextStyle

data class RadioSettingOption(
    val text: String,
    val explanation: String? = null,
    val enabled: Boolean = true,
    val style: TextStyle? = null
)
