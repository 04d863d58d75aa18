/*
 * Shows, in small label text, the names of those who have read up to a timeline element. It draws
 * nothing while the reader list is unknown or empty, or when the holder does not convert to a
 * timeline element holder.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.util.asTimelineElementHolder
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel

/** Who has read up to the element, by name; nothing while that is unknown. */
class ReadMarkerViewImpl : ReadMarkerView {
    @Composable
    override fun create(timelineElementHolderViewModel: BaseTimelineElementHolderViewModel) {
        // When asTimelineElementHolder gives null, the function returns before drawing anything.
        val readers = timelineElementHolderViewModel.asTimelineElementHolder()?.readers ?: return
        // The collected value stays null until the readers are known, so names is null too.
        val names = readers.collectAsState().value?.map { it.name }
        // joinToString uses its default ", " separator, so two readers A and B show as "A, B".
        if (!names.isNullOrEmpty()) Text(names.joinToString(), Modifier.padding(start = 4.dp), style = MaterialTheme.typography.labelSmall)
    }
}
