/*
 * Popup pieces for timeline elements: a popup that opens beside an element, and a fixed grid of
 * emojis to pick from. The popup is shown only while the caller's isOpen is true and reports
 * dismissal through onDismiss. The grid calls onSelect and then onDismiss, so a caller that passes
 * the popup's onDismiss closes it with the same click.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface

/** A popup beside a timeline element: at its end for own messages, at its start for the others'. */
@Composable
fun TimelinePopup(
    isOpen: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    isByMe: Boolean,
    content: @Composable () -> Unit,
) {
    // Returning before Popup takes it out of the composition, which is how it closes; the caller
    // must flip isOpen when onDismiss is called.
    if (!isOpen) return
    Popup(
        alignment = if (isByMe) Alignment.TopEnd else Alignment.TopStart,
        onDismissRequest = onDismiss,
        properties = PopupProperties(focusable = true),
    ) {
        ThemedSurface(MaterialTheme.components.popup, modifier) { content() }
    }
}

private val emojis = listOf(
    "👍", "👎", "😀", "😂", "😊", "😍", "😮", "😢", "😡", "🙏", "👏", "🎉",
    "❤️", "🔥", "✅", "❌", "🤔", "👀", "🚀", "💯", "🙌", "😎", "🥳", "😴",
)

/** A grid of emojis; choosing one hands it on and closes the selector. */
@Composable
fun EmojiSelector(onSelect: (String) -> Unit, onDismiss: () -> Unit) {
    // Six fixed columns of 44dp cells make the grid exactly 264dp wide; its 24 emojis fill four
    // rows.
    LazyVerticalGrid(GridCells.Fixed(6), Modifier.width((6 * 44).dp)) {
        items(emojis) { emoji ->
            Box(
                Modifier.size(44.dp).buttonPointerModifier().clickable {
                    // onSelect comes before onDismiss, so the choice is handed on before the popup
                    // that holds the grid goes away.
                    onSelect(emoji)
                    onDismiss()
                },
                contentAlignment = Alignment.Center,
            ) { Text(emoji, Modifier.padding(4.dp), style = MaterialTheme.typography.titleLarge) }
        }
    }
}
