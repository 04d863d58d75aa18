/*
 * Tracks how an action menu is shown: anchored, as a popup at a pixel offset, or closed.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.ui.unit.IntOffset

sealed interface ThemedActionMenuState {
    data object Anchored : ThemedActionMenuState
    data class Popup(val offset: IntOffset) : ThemedActionMenuState
    data object Closed : ThemedActionMenuState
}
