package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Resolves an unspecified color to the local content color, dimmed when disabled.
@Composable
fun Color.withContentColor(enabled: Boolean = true): Color =
    when {
        // An explicit color is returned as is, even when disabled; only the placeholder falls back
        // to the content color.
        this != Color.Unspecified -> this
        enabled -> LocalContentColor.current
        else -> LocalContentColor.current.copy(alpha = 0.38f)
    }

// Used to automatically assign colors to certain slots. Is unspecified so it can be used as a placeholder color.
val Color.Companion.LocalContent: Color get() = Unspecified
