package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.state

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.state.AvatarStateTimelineElementViewModel
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementView

/** Shows one kind of timeline element. */
interface AvatarStateTimelineElementView : TimelineElementView<AvatarStateTimelineElementViewModel>
