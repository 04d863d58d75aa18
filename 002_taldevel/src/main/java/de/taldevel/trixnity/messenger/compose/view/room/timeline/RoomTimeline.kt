package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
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

/** The timeline of the room, taking the room left above the input area. */
@Composable
fun Timeline(columnScope: ColumnScope, timelineViewModel: TimelineViewModel) {
    with(columnScope) {
        Box(Modifier.weight(1f).fillMaxWidth()) {
            TypingIndicator(timelineViewModel)
        }
    }
}

/** The input area below the timeline: the message being replied to. */
@Composable
fun ColumnScope.InputArea(inputAreaViewModel: InputAreaViewModel) {
    ReplyToArea(inputAreaViewModel)
}
