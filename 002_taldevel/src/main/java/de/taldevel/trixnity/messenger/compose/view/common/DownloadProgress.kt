/*
 * Draws a centered overlay inside a box that shows a transfer's progress. The top panel is rounded
 * and translucent and holds a progress bar with an optional cancel button; a second panel below it
 * holds the progress text. Both panels get their background from backgroundColor, which compares
 * the content color exactly: only Color.LightGray gets the dark backdrop, and any other color,
 * even a near gray, gets the light one.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.util.FileTransferProgressElement

/**
 * Must be called inside a Box because the column is placed with BoxScope.align; leaving cancel
 * null hides the cancel button entirely.
 */
@Composable
fun BoxScope.DownloadProgress(
    progressElement: FileTransferProgressElement,
    cancel: (() -> Unit)? = null,
    color: Color = Color.LightGray,
) {
    // Localized strings come from the injected I18nView and serve as both the tooltip text and the
    // icon's content description.
    val i18n: I18nView = get()
    Column(
        modifier = Modifier.align(Alignment.Center),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Surface(
            modifier = Modifier
                .padding(horizontal = MaterialTheme.messengerDpConstants.small)
                .clip(RoundedCornerShape(8.dp)),
            color = backgroundColor(color),
        ) {
            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // With a known percent the bar is determinate and reads the value through a
                // lambda; when percent is null, let is skipped and the elvis branch draws an
                // indeterminate bar instead. Since let returns non-null Unit otherwise, exactly
                // one bar is drawn.
                progressElement.percent?.let { percent ->
                    ThemedProgressIndicator(
                        progress = { percent },
                        modifier = Modifier.padding(start = 10.dp),
                        style = MaterialTheme.components.linearProgressIndicator,
                    )
                } ?: ThemedProgressIndicator(
                    modifier = Modifier.padding(start = 10.dp),
                    MaterialTheme.components.linearProgressIndicator,
                )

                // The tooltip and button appear only when a cancel callback is supplied, and a
                // click invokes that callback directly.
                if (cancel != null) {
                    Tooltip(
                        { Text(i18n.commonCancel()) }
                    ) {
                        ThemedIconButton(
                            onClick = cancel,
                            style = MaterialTheme.components.commonIconButton,
                        ) {
                            Icon(Icons.Default.Cancel, i18n.commonCancel())
                        }
                    }
                }
            }
        }
        // A fixed 10 dp gap separates the bar panel from the text panel.
        Spacer(Modifier.size(10.dp))
        Surface(
            modifier = Modifier.clip(RoundedCornerShape(8.dp)),
            color = backgroundColor(color),
        ) {
            // Shows the element's preformatted progress string as is, in the caller's content
            // color; no formatting happens here.
            Text(
                modifier = Modifier.padding(8.dp),
                text = progressElement.formattedProgress,
                color = color,
            )
        }
    }
}

// Dark background for the default light content color, light background otherwise.
private fun backgroundColor(color: Color): Color =
    if (color == Color.LightGray) Color.Black.copy(alpha = 0.8f) else Color.White.copy(alpha = 0.8f)
