/*
 * Renders a developer-info screen for one timeline element from its view model. A header with a
 * back action sits above a scrollable column of cards, and each card shows one value with a
 * copy-to-clipboard button and selectable text. The decrypted event JSON is read from a state
 * flow, so its card appears or disappears as the view model publishes values. The event ID card
 * reads the ID directly and is always shown.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Numbers
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.VerticalScrollbar
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.CopyToClipboardButton
import de.taldevel.trixnity.messenger.compose.view.common.Header
import de.taldevel.trixnity.messenger.compose.view.common.SmallSpacer
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.settings.DevInfoCard
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSelectableText
import de.taldevel.trixnity.messenger.viewmodel.room.settings.TimelineElementDevInfoViewModel

class TimelineElementDevInfoViewImpl : TimelineElementDevInfoView {
    @Composable
    override fun create(timelineElementDevInfoViewModel: TimelineElementDevInfoViewModel) {
        val i18n = get<I18nView>()

        // The same scroll state drives both the column and the scrollbar, so the scrollbar tracks
        // the column's position.
        val scrollState = rememberScrollState()
        // Collecting as state makes this composable recompose whenever the view model emits new
        // JSON.
        val decryptedEventJson = timelineElementDevInfoViewModel.decryptedEventJson.collectAsState()

        Column(Modifier.fillMaxSize()) {
            // The back function is passed as a reference, so the header calls the view model's
            // back when pressed.
            Header(timelineElementDevInfoViewModel::back, i18n.devInfo())

            SmallSpacer()

            // The Box lets the scrollbar overlay the column's right edge instead of taking layout
            // space beside it.
            Box(
                Modifier.fillMaxSize(),
            ) {
                Column(
                    Modifier
                        .padding(start = 8.dp, end = 8.dp)
                        .verticalScroll(scrollState),
                ) {
                    // When the JSON is null, this card and its spacer are skipped, and the event
                    // ID card moves to the top.
                    decryptedEventJson.value?.let { content ->
                        DevInfoCard(
                            title = i18n.timelineElementMetadataEvent(),
                            icon = Icons.Default.Code,
                            additionalButtons = { CopyToClipboardButton(content, i18n.copyToClipboardButton()) },
                            content = { ThemedSelectableText(content, MaterialTheme.components.selectionOnSurface) }
                        )
                        SmallSpacer()
                    }
                    // Always shown, using the full form of the event ID.
                    timelineElementDevInfoViewModel.eventId.full.let { content ->
                        DevInfoCard(
                            title = i18n.timelineElementMetadataEventId(),
                            icon = Icons.Default.Numbers,
                            additionalButtons = { CopyToClipboardButton(content, i18n.copyToClipboardButton()) },
                            content = { ThemedSelectableText(content, MaterialTheme.components.selectionOnSurface) }
                        )
                        SmallSpacer()
                    }
                }
                // Aligned to the centre-right and stretched to full height so it spans the
                // scrollable area.
                VerticalScrollbar(Modifier.align(Alignment.CenterEnd).fillMaxHeight(), scrollState)
            }
        }
    }
}
