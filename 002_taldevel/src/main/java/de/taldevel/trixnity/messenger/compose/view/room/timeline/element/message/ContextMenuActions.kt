/*
 * Builds the ordered list of context-menu actions for one timeline element from the capability
 * flags its view model exposes. Each flag is collected as Compose state, so the list is rebuilt
 * when a flag changes. A flag whose holder conversion yields null counts as false. Actions are
 * added in two branches keyed on the view model's runtime type, timeline holder and outbox holder,
 * and the order of the adds is the order of the menu.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.filled.AddReaction
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.Report
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalClipboard
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementViewSelector
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.util.asOutboxElementHolder
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.util.asTimelineElementHolder
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.OutboxElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import kotlinx.coroutines.launch

@Composable
fun contextMenuActions(
    viewModel: BaseTimelineElementHolderViewModel,
    i18n: I18nView,
    onOpenMetadata: () -> Unit,
    onReactToMessage: () -> Unit,
    onRedact: () -> Unit,
): List<BaseTimelineElementHolderContextMenuAction> {
    // If asTimelineElementHolder returns null, the safe-call chain skips collectAsState and the
    // flag falls back to false, so its action is never added.
    val canBeReactedTo = viewModel.asTimelineElementHolder()?.canBeReactedTo?.collectAsState()?.value ?: false
    val canBeRepliedTo = viewModel.asTimelineElementHolder()?.canBeRepliedTo?.collectAsState()?.value ?: false
    val canBeEdited = viewModel.asTimelineElementHolder()?.canBeEdited?.collectAsState()?.value ?: false
    val canBeRedacted = viewModel.asTimelineElementHolder()?.canBeRedacted?.collectAsState()?.value ?: false
    val canBeReported = viewModel.asTimelineElementHolder()?.canBeReported?.collectAsState()?.value ?: false
    // The outbox flags follow the same null-to-false rule through asOutboxElementHolder.
    val canRetrySend = viewModel.asOutboxElementHolder()?.canRetrySend?.collectAsState()?.value ?: false
    val canAbortSend = viewModel.asOutboxElementHolder()?.canAbortSend?.collectAsState()?.value ?: false
    // The clipboard has to be read here during composition, because a CompositionLocal cannot be
    // read from the later click lambda.
    val clipboard = LocalClipboard.current
    val timelineElementViewSelector = DI.get<TimelineElementViewSelector>()
    // The clip entry is recomputed whenever the element flow emits. A null element or a null
    // result from getClipEntry leaves nothing to copy.
    val clipEntry = viewModel.element.collectAsState().value
        ?.let { timelineElementViewSelector.getClipEntry(viewModel, it) }
    val canBeCopied = clipEntry != null
    // setClipEntry suspends, so the copy action launches it in this composition-bound scope, which
    // is cancelled when the menu leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Example: a timeline holder that can only be replied to and copied yields Info, Reply, Copy
    // in that order.
    return buildList {
        if (viewModel is TimelineElementHolderViewModel) {
            // Info needs no flag, so every timeline holder gets at least this one action, always
            // in first place.
            add(BaseTimelineElementHolderContextMenuAction(Icons.Default.Info, i18n.infoMessage(), onOpenMetadata))
            if (canBeReactedTo) add(
                BaseTimelineElementHolderContextMenuAction(
                    Icons.Default.AddReaction, i18n.reactMessage(), onReactToMessage)
            )
            if (canBeRepliedTo) add(
                BaseTimelineElementHolderContextMenuAction(
                    Icons.AutoMirrored.Default.Reply, i18n.replyMessage(), viewModel::reply)
            )
            if (canBeEdited) add(
                BaseTimelineElementHolderContextMenuAction(Icons.Default.Edit, i18n.editMessage(), viewModel::replace)
            )
            if (canBeCopied) add(
                BaseTimelineElementHolderContextMenuAction(Icons.Default.ContentCopy, i18n.commonCopy()) {
                    coroutineScope.launch {
                        // This writes the entry captured at composition time, not one re-derived
                        // at click time.
                        clipboard.setClipEntry(clipEntry)
                    }
                }
            )
            if (canBeReported) add(
                BaseTimelineElementHolderContextMenuAction(Icons.Default.Report, i18n.reportMessage(), viewModel::report)
            )
            if (canBeRedacted) add(
                BaseTimelineElementHolderContextMenuAction(Icons.Default.Delete, i18n.redactMessage(), onRedact)
            )
        }
        // The two type checks are independent, so a view model that is neither subtype gets an
        // empty list.
        if (viewModel is OutboxElementHolderViewModel) {
            if (canRetrySend) add(
                BaseTimelineElementHolderContextMenuAction(Icons.Default.Repeat, i18n.retrySendMessage(), viewModel::retrySend)
            )
            if (canAbortSend) add(
                BaseTimelineElementHolderContextMenuAction(Icons.Default.Cancel, i18n.abortSendMessage(), viewModel::abortSend)
            )
        }
    }
}
