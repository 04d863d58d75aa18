/*
 * Holds one switch row's label, optional explanation, current value, change callback and enabled
 * state.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

data class OptionSettingOption(
    val text: String,
    val explanation: String? = null,
    val value: Boolean,
    val toggle: (Boolean) -> Unit,
    val enabled: Boolean = true,
)
