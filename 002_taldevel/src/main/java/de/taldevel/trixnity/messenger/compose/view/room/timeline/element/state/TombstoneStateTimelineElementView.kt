package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.state

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.state.TombstoneStateTimelineElementViewModel
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementView

/** Shows one kind of timeline element. */
interface TombstoneStateTimelineElementView : TimelineElementView<TombstoneStateTimelineElementViewModel>
