/*
 * Shows an EmojiSelector inside a TimelinePopup, passing isOpen, onDismiss, modifier and isByMe
 * through. The selector receives the same onDismiss as well as onSelect.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun EmojiPopup(
    isOpen: Boolean,
    onDismiss: () -> Unit,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
    isByMe: Boolean,
) {
    TimelinePopup(
        isOpen = isOpen,
        onDismiss = onDismiss,
        modifier = modifier,
        isByMe = isByMe,
    ) {
        EmojiSelector(onSelect = onSelect, onDismiss = onDismiss)
    }
}
