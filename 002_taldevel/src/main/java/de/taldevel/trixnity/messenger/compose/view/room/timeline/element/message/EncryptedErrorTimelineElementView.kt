package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.EncryptedErrorTimelineElementViewModel
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementView

/** Shows one kind of timeline element. */
interface EncryptedErrorTimelineElementView : TimelineElementView<EncryptedErrorTimelineElementViewModel>
