/*
 * Renders a room's timeline area from Decompose child stacks and cross-fades between children when
 * a stack changes. RoomContentSwitch shows RoomContent for the router's active view model, or an
 * empty box when the active child is None. RoomContent places the room header above a themed
 * surface that holds AttachmentTimelineSwitch. That switch picks between the message timeline with
 * its input area and the send-attachment screen, based on the view model's attachment stack. Both
 * show flags pass unchanged down to the header.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.arkivanov.decompose.extensions.compose.stack.animation.fade
import com.arkivanov.decompose.extensions.compose.stack.animation.stackAnimation
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineRouter
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModel

@Composable
fun RoomContentSwitch(
    stack: Value<ChildStack<*, TimelineRouter.Wrapper>>,
    showSettingsButton: Boolean,
    showBackButton: Boolean,
) {
    // Children draws only the stack's active child; fade animates the swap whenever the stack's
    // active child changes.
    Children(stack = stack, animation = stackAnimation(fade())) {
        when (val child = it.instance) {
            is TimelineRouter.Wrapper.View -> RoomContent(
                timelineViewModel = child.viewModel,
                showSettingsButton = showSettingsButton,
                showBackButton = showBackButton,
            )

            is TimelineRouter.Wrapper.None -> Box {
                // no content
            }
        }
    }
}

@Composable
fun RoomContent(
    timelineViewModel: TimelineViewModel,
    showSettingsButton: Boolean,
    showBackButton: Boolean,
) {
    // fillMaxSize lets the header and the timeline surface share all the space the parent gives.
    Column(modifier = Modifier.fillMaxSize()) {
        RoomHeader(
            timelineViewModel.roomHeaderViewModel,
            showSettingsButton = showSettingsButton,
            showBackButton = showBackButton,
        )

        ThemedSurface(style = MaterialTheme.components.timeline) {
            AttachmentTimelineSwitch(timelineViewModel)
        }
    }
}

@Composable
fun AttachmentTimelineSwitch(
    timelineViewModel: TimelineViewModel,
) {
    // While this stack holds a View child, the attachment screen replaces both the timeline and
    // the input area; a None child brings them back.
    Children(stack = timelineViewModel.sendAttachmentStack, animation = stackAnimation(fade())) {
        when (val child = it.instance) {
            is TimelineViewModel.Wrapper.None -> {
                Column {
                    // Timeline gets this Column scope, so it is laid out in the same column, above
                    // the input area.
                    Timeline(this, timelineViewModel)
                    InputArea(timelineViewModel.inputAreaViewModel)
                }
            }

            is TimelineViewModel.Wrapper.View -> {
                SendAttachment(child.viewModel)
            }
        }
    }
}
