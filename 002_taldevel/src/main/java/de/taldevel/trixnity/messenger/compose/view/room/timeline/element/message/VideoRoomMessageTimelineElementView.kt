package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel.FileBased.Video
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementView

/** Shows one kind of timeline element. */
interface VideoRoomMessageTimelineElementView : TimelineElementView<Video>
