/*
 * Gives image elements their own details-view type by fixing TimelineElementDetailsView's type
 * parameter to FileBased.Image, without adding any members.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel

interface ImageTimelineElementDetailsView : TimelineElementDetailsView<RoomMessageTimelineElementViewModel.FileBased.Image>
