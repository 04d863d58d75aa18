// Messenger core stand-in: the state-event elements of the timeline (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.state

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface AvatarStateTimelineElementViewModel : TimelineElementViewModel<Any> {
    val changeMessage: Flow<String?>
}

interface CreateStateTimelineElementViewModel : TimelineElementViewModel<Any> {
    val message: StateFlow<String?>
}

interface PowerLevelsTimelineElementViewModel : TimelineElementViewModel<Any> {
    val changeMessage: StateFlow<String?>
}

interface TombstoneStateTimelineElementViewModel : TimelineElementViewModel<Any> {
    val changeMessage: StateFlow<String?>
}
