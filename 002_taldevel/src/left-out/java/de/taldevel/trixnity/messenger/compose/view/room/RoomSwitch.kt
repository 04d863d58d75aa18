/*
 * Shows the room screen for the active child of a Decompose child stack, choosing the composable
 * from the subtype of the child's wrapper. Children observes the stack Value, so pushing or
 * popping a child recomposes this view. Each switch between screens cross-fades.
 */
package de.taldevel.trixnity.messenger.compose.view.room

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.arkivanov.decompose.extensions.compose.stack.animation.fade
import com.arkivanov.decompose.extensions.compose.stack.animation.stackAnimation
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value
import de.taldevel.trixnity.messenger.viewmodel.room.RoomRouter

@Composable
fun RoomSwitch(stack: Value<ChildStack<*, RoomRouter.Wrapper>>) {
    // The content lambda receives a stack child; its instance carries the view model that the
    // matching screen composable takes.
    Children(stack, animation = stackAnimation(fade())) {
        when (val child = it.instance) {
            is RoomRouter.Wrapper.Room -> {
                RoomView(child.viewModel)
            }

            is RoomRouter.Wrapper.RoomInfo -> {
                RoomDetails(child.viewModel)
            }

            is RoomRouter.Wrapper.RoomSettings -> {
                RoomSettings(child.viewModel)
            }

            is RoomRouter.Wrapper.RoomMembers -> {
                RoomMembers(child.viewModel)
            }

            is RoomRouter.Wrapper.RoomInvite -> {
                RoomInvite(child.viewModel)
            }
        }
    }
}
