/*
 * Supplies a placeholder composable shown when a file cannot be previewed. It fills the available
 * space with the background color and centers a large file icon above a localized message. Both
 * the icon and the text use onBackground, so they stay readable against that background in any
 * color scheme.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.messengerIcons

internal val previewNotSupported: @Composable () -> Unit = {
    val i18n: I18nView = get()
    Box(modifier = Modifier.fillMaxSize().background(color = MaterialTheme.colorScheme.background)) {
        // The inner Box is centered in the full-size outer Box, so the Column takes only the space
        // of its icon and text.
        Box(modifier = Modifier.align(alignment = Alignment.Center)) {
            Column {
                Icon(
                    modifier = Modifier.size(96.dp).align(Alignment.CenterHorizontally),
                    imageVector = MaterialTheme.messengerIcons.typeFile,
                    contentDescription = i18n.commonFile(),
                    tint = MaterialTheme.colorScheme.onBackground
                )
                Text(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    text = i18n.fileOverlayPreviewNotSupported(),
                    color = MaterialTheme.colorScheme.onBackground
                )
            }
        }
    }
}
