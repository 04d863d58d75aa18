package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel

/**
 * Narrows the details view to RoomMessageTimelineElementViewModel.FileBased.File elements only.
 */
interface PdfTimelineElementDetailsView :
    TimelineElementDetailsView<RoomMessageTimelineElementViewModel.FileBased.File>
