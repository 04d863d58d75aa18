/*
 * Shows a small icon-only button in the bottom end corner of the timeline box, and only while
 * canScrollToEnd is true; a click calls the view model's scrollToEnd.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedFloatingActionButton
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModel

/** A round button at the bottom end of the timeline while its newest element is out of view; it scrolls there. */
class ScrollToEndButtonViewImpl : ScrollToEndButtonView {
    @Composable
    override fun BoxScope.create(viewModel: TimelineViewModel, canScrollToEnd: State<Boolean>) {
        // Reading canScrollToEnd.value here subscribes this composable to the state, so the button
        // appears and disappears as the flag changes. With empty text and expanded = false it
        // stays a round icon button. The icon's content description comes from I18nView, so screen
        // readers announce it.
        if (canScrollToEnd.value) ThemedFloatingActionButton(
            onClick = viewModel::scrollToEnd,
            text = {},
            icon = { Icon(Icons.Default.KeyboardArrowDown, get<I18nView>().timelineScrollToEnd()) },
            expanded = false,
            modifier = Modifier.align(Alignment.BottomEnd).padding(20.dp),
        )
    }
}
