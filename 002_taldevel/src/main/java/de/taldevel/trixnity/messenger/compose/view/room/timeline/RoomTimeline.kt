package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Mic
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import de.taldevel.trixnity.messenger.compose.view.common.FilePickerType
import de.taldevel.trixnity.messenger.compose.view.files.LoadFileDialog
import de.taldevel.trixnity.messenger.compose.view.files.filterFilePickerOptionsByAvailability
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.semantics.semantics
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.trixnity.messenger.compose.view.collectAsTextFieldValueState
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.media.AudioRecorder
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.InputAreaViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.RoomHeaderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel

internal val log = Logger("de.taldevel.trixnity.messenger.compose.view.room.timeline.Timeline")

/** One item of the timeline list: a date or an element; the key keeps focus and scroll position on it. */
sealed interface TimelineViewElement {
    val key: String

    data class Date(val formattedDate: String) : TimelineViewElement {
        override val key: String = "date-$formattedDate"
    }

    data class Element(override val key: String, val viewModel: BaseTimelineElementHolderViewModel) : TimelineViewElement
}

/** The room's header: the bound RoomHeaderView, with its back button and its settings (info) button. */
@Composable
fun RoomHeader(viewModel: RoomHeaderViewModel, showSettingsButton: Boolean, showBackButton: Boolean) {
    get<RoomHeaderView>().create(viewModel, showBackButton, showSettingsButton)
}

/** A date between the elements of the timeline; sticky ones stay at the top while their day scrolls by. */
@Composable
fun DateStickyHeader(formattedDate: String, isSticky: Boolean) {
    Box(Modifier.fillMaxWidth().padding(MaterialTheme.messengerDpConstants.small), contentAlignment = Alignment.Center) {
        ThemedSurface(if (isSticky) MaterialTheme.components.shapedSurface else MaterialTheme.components.plainSurface) {
            Text(
                formattedDate,
                Modifier.padding(horizontal = MaterialTheme.messengerDpConstants.middle).semantics { heading() },
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

/**
 * The timeline of the room, taking the room left above the input area, who is typing below it: newest first from the
 * bottom up. It follows the newest element while the one before was in view, else shows the scroll-to-end button; it
 * scrolls to the viewmodel's scrollTo.
 */
@Composable
fun Timeline(columnScope: ColumnScope, timelineViewModel: TimelineViewModel) {
    val elements = timelineViewModel.elements.collectAsState()
    val items = remember { derivedStateOf { elements.value.asReversed().map { TimelineViewElement.Element(it.key, it) } } }
    val focusedItem = remember { mutableStateOf<Any?>(null) }
    val listState = rememberLazyListState()
    val newest = items.value.firstOrNull()?.key
    val followedNewest = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(newest) {
        val followed = followedNewest.value
        if (followed == null || listState.layoutInfo.visibleItemsInfo.any { it.key == followed }) listState.requestScrollToItem(0)
        followedNewest.value = newest
    }
    val scrollTo = timelineViewModel.scrollTo.collectAsState()
    val finishedScrollTo = remember { mutableStateOf<String?>(null) }
    val typingIndicatorInList = remember { mutableStateOf(false) } // who is typing shows below the list
    LaunchedEffect(scrollTo.value) {
        scrollToTimelineItem(scrollTo, typingIndicatorInList, items, listState, finishedScrollTo)
        timelineViewModel.scrollTo.value = null
    }
    with(columnScope) {
        Box(Modifier.weight(1f).fillMaxWidth()) {
            LazyColumn(Modifier.fillMaxSize(), listState, reverseLayout = true) {
                val shown = items.value // one read: the count, the keys and the content come from the same list
                val content = TimelineItemContent(shown, focusedItem, items)
                items(shown.size, key = { shown[it].key }) { content(this, it) }
            }
            ScrollToEndButton(timelineViewModel, remember { derivedStateOf { listState.canScrollBackward } })
        }
        TypingIndicator(timelineViewModel)
    }
}

/**
 * The input area below the timeline: the message being replied to, the message being written, its attachment, record
 * and send buttons; while a voice message is recorded or waits to be sent, the recording area takes the row.
 */
@Composable
fun ColumnScope.InputArea(inputAreaViewModel: InputAreaViewModel) {
    ReplyToArea(inputAreaViewModel)
    val message = inputAreaViewModel.message.collectAsTextFieldValueState()
    val recorder = inputAreaViewModel.recorder
    val recording = recorder?.state?.collectAsState()?.value.let { it != null && it != AudioRecorder.State.Ready }
    Row(
        // while recording, as high as the area's buttons: its loudness circle fills the height that it is given
        Modifier.fillMaxWidth().padding(MaterialTheme.messengerDpConstants.small)
            .then(if (recording) Modifier.height(IntrinsicSize.Min) else Modifier),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (recording) {
            with(get<AudioRecordingAreaView>()) { create(inputAreaViewModel) }
            return@Row
        }
        OutlinedTextField(
            message.value,
            { message.value = it },
            Modifier.weight(1f),
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
            keyboardActions = KeyboardActions(onSend = { inputAreaViewModel.sendMessage() }),
        )
        var choosingAttachment by remember { mutableStateOf(false) }
        if (choosingAttachment) LoadFileDialog(
            filterFilePickerOptionsByAvailability(FilePickerType.ATTACHMENT_FILE),
            onLoaded = { choosingAttachment = false; inputAreaViewModel.sendAttachment(it) },
            onCancel = { choosingAttachment = false },
        )
        IconButton(onClick = { choosingAttachment = true }) {
            Icon(Icons.Default.AttachFile, get<I18nView>().fileDialogLoadFileButton())
        }
        if (recorder != null) IconButton(onClick = { recorder.record() }) {
            Icon(Icons.Default.Mic, get<I18nView>().commonAudio())
        }
        IconButton(onClick = { inputAreaViewModel.sendMessage() }) {
            Icon(Icons.AutoMirrored.Filled.Send, null)
        }
    }
}
