package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.util

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.OutboxElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel

/** The holder as an element of the timeline, or null for a message still in the outbox. */
fun BaseTimelineElementHolderViewModel.asTimelineElementHolder(): TimelineElementHolderViewModel? =
    this as? TimelineElementHolderViewModel

/** The holder as a message still in the outbox, or null for an element of the timeline. */
fun BaseTimelineElementHolderViewModel.asOutboxElementHolder(): OutboxElementHolderViewModel? =
    this as? OutboxElementHolderViewModel

/** The file name, shortened in its middle to at most maxLength characters so that its extension stays. */
fun shortenFileName(element: RoomMessageTimelineElementViewModel.FileBased<*>, maxLength: Int = 30): String {
    val name = element.name
    if (name.length <= maxLength) return name
    val keep = maxLength - 1
    return name.take(keep - keep / 2) + "…" + name.takeLast(keep / 2)
}
