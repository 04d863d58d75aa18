/*
 * Shows the extras pane as a Decompose child stack, fading between children and picking a
 * container composable for each ExtrasRouter.Wrapper case from the child's viewModel. isSinglePane
 * goes to the room settings and timeline metadata views, and the metadata view also learns whether
 * the stack holds two or fewer entries.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.arkivanov.decompose.Child
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.arkivanov.decompose.extensions.compose.stack.animation.fade
import com.arkivanov.decompose.extensions.compose.stack.animation.stackAnimation
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value
import de.taldevel.trixnity.messenger.compose.view.room.settings.AddMembersContainer
import de.taldevel.trixnity.messenger.viewmodel.room.settings.ExtrasRouter

@Composable
fun ExtrasPaneContentSwitch(
    stack: Value<ChildStack<*, ExtrasRouter.Wrapper>>,
    isSinglePane: Boolean,
) {
    // The content lambda runs for the child being shown, and stackAnimation(fade()) cross-fades
    // when the stack changes.
    Children(stack, animation = stackAnimation(fade())) { stackItem ->
        val stackPosition = stack.value.items.size
        // This counts the whole stack rather than this child's position, so every child sees the
        // same value. For example, 2 items gives true and 3 items gives false.
        val isBottomOfStack = stackPosition <= 2
        when (val instance = stackItem.instance) {
            is ExtrasRouter.Wrapper.RoomSettings -> RoomSettingsContainer(instance.viewModel, isSinglePane)
            is ExtrasRouter.Wrapper.AddMember -> AddMembersContainer(instance.viewModel)
            is ExtrasRouter.Wrapper.RoomDevInfo -> RoomDevInfoContainer(instance.viewModel)
            is ExtrasRouter.Wrapper.ExportRoom -> ExportRoomContainer(instance.viewModel)

            is ExtrasRouter.Wrapper.UserProfile -> UserProfileContainer(instance.viewModel)
            is ExtrasRouter.Wrapper.TimelineElementMetadata ->
                TimelineElementMetadata(instance.viewModel, isBottomOfStack, isSinglePane)
            is ExtrasRouter.Wrapper.TimelineElementDevInfo -> TimelineElementDevInfo(instance.viewModel)
            is ExtrasRouter.Wrapper.PowerLevels -> ChangePowerLevel(instance.viewModel)
            is ExtrasRouter.Wrapper.None -> Box(contentAlignment = Alignment.TopStart) {}
        }
    }
}
