/*
 * Holds a shared composable lambda that draws the Material default check icon, with a null content
 * description marking it as decorative.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ToggleableFilterChipComposables {
    val checkIcon: @Composable (() -> Unit) = { Icon(imageVector = Icons.Default.Check, contentDescription = null) }
}
