package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.room.settings.AddMembersViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.ExportRoomViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.PowerlevelViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomDevInfoViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.TimelineElementMetadataViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.UserProfileViewModel

// The extras of a room (beside its timeline); each one is drawn by the view bound in DI.

@Composable
fun AddMembersContainer(viewModel: AddMembersViewModel) = get<AddMembersToRoomView>().create(viewModel)

@Composable
fun RoomDevInfoContainer(viewModel: RoomDevInfoViewModel) = get<RoomDevInfoView>().create(viewModel)

@Composable
fun ExportRoomContainer(viewModel: ExportRoomViewModel) = get<ExportRoomView>().create(viewModel)

@Composable
fun UserProfileContainer(viewModel: UserProfileViewModel) = get<UserProfileView>().create(viewModel)

@Composable
fun ChangePowerLevel(viewModel: PowerlevelViewModel) = get<ChangePowerLevelView>().create(viewModel)

/**
 * The details of a timeline element. Its readers and reactions show at the bottom of the extras stack, or when
 * the extras have a pane of their own beside the timeline.
 */
@Composable
fun TimelineElementMetadata(
    model: TimelineElementMetadataViewModel,
    isBottomOfStack: Boolean,
    isRoomDetailsStackSinglePane: Boolean,
) {
    val showDetails = isBottomOfStack || !isRoomDetailsStackSinglePane
    get<TimelineElementMetadataView>().create(model, showReaders = showDetails, showReactions = showDetails)
}
