/*
 * Lays out a room screen as one or two panes chosen by the available width, with the room content
 * on one side and an optional extras pane on the other. Two flags are derived from the view
 * model's extras stack and start as false until its first emission. In a narrow layout an active
 * extras pane takes the place of the room content. In a wide layout the two panes share the row
 * 60/40 with a divider between them.
 */
package de.taldevel.trixnity.messenger.compose.view.room

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.room.settings.ExtrasPaneContentSwitch
import de.taldevel.trixnity.messenger.compose.view.room.timeline.RoomContentSwitch
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.viewmodel.room.RoomViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.ExtrasRouter
import de.taldevel.trixnity.messenger.viewmodel.util.toFlow

import kotlinx.coroutines.flow.map

class RoomViewImpl : RoomView {
    @Composable
    override fun create(roomViewModel: RoomViewModel) {
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // Widths below 1100dp count as single pane, so a 900dp window gets one pane and a
            // 1400dp window gets two.
            val isSinglePane = this.maxWidth < 1100.dp

            // remember keeps the mapped flow across recompositions, so collectAsState does not
            // resubscribe on every recomposition.
            val isSettingsShown by remember {
                roomViewModel.extrasStack.toFlow().map { it.active.configuration is ExtrasRouter.Config.RoomSettings }
            }.collectAsState(false)

            val isExtrasShown by remember {
                // Any configuration other than None counts as extras, so a shown settings pane
                // also counts as shown extras.
                roomViewModel.extrasStack.toFlow().map { it.active.configuration !is ExtrasRouter.Config.None }
            }.collectAsState(false)

            Row(Modifier.fillMaxSize()) {
                if (isExtrasShown && isSinglePane) {
                    // in single pane mode the extras pane replaces the room content
                } else {
                    // Weights are relative. At 1400dp the 0.60 and 0.4 weights split the width
                    // left after the 1dp divider at about 839dp and 560dp.
                    Box(modifier = Modifier.weight(if (isSinglePane) 1f else 0.60f)) {
                        RoomContentSwitch(
                            roomViewModel.timelineStack,
                            showSettingsButton = !isSettingsShown,
                            showBackButton = !isExtrasShown,
                        )
                    }
                }
                if (isExtrasShown && !isSinglePane) {
                    // Drawn only when both panes are on screen.
                    VerticalDivider(modifier = Modifier.fillMaxHeight().width(1.dp))
                }
                if (isExtrasShown) {
                    ThemedSurface(
                        modifier = Modifier.weight(if (isSinglePane) 1f else 1f - 0.6f),
                        style = MaterialTheme.components.details,
                    ) {
                        ExtrasPaneContentSwitch(
                            stack = roomViewModel.extrasStack,
                            isSinglePane = isSinglePane,
                        )
                    }
                }
            }
        }
    }
}
